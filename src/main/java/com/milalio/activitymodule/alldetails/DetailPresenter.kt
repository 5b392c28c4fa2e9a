/*
 * Fetches the detail record for one id and hands it to a screen behind
 * ApiCallBackInterFace.DetailCallBack. detailReportCallApi shows the loader and sends the id
 * through detailReport, with the device IMEI, the default time zone id and a bearer token. It
 * enqueues the call, and the Retrofit callback hides the loader and maps the status code to one
 * path. Status 200 passes the JSON text to onSuccesDetailData. Error statuses go to
 * onApiErrorResponse, some with the raw body and some with a parsed message.
 */
package com.milalio.activitymodule.alldetails

import android.app.Activity
import android.util.Log
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject
import java.util.TimeZone
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailPresenter(var activity: Activity, val callback: ApiCallBackInterFace.DetailCallBack) {

    fun detailReportCallApi(id : String, token : String){
        callback.showLoader1()
        val iemi_no = Utility.getDeviceIMEI(activity)

        val apiInterface = RetrofitClient.getInstance().api
        // A null IMEI throws at !! before the call is built, after the loader has been shown.
        val call = apiInterface.detailReport(id,iemi_no!!,"2",
            TimeZone.getDefault().id,"Bearer $token")
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try{
                    // Hiding first ends the loader on every reply, even an unmatched status such
                    // as 404, which then gets no other callback.
                    callback.hideLoader1()
                    when(response.code()){
                        200-> {
                            val user = response.body()!!
                            Log.d("response", user.toString())
                            callback.onSuccesDetailData(user.toString())
                        }
                        500-> {
                            val respo = response.errorBody()!!.string()
                            // If the 500 body is not JSON, this throws before anything is sent, so
                            // only the general error reaches the callback.
                            val jsonObject = JSONObject(respo)
                            // The raw 500 body is sent first and the parsed message second. The
                            // callback gets two calls when the errors array parses, and this one
                            // followed by a general error when it throws.
                            callback.onApiErrorResponse(respo)
                            val message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400->{
                            val respo400 = response.errorBody()!!.string()
                            Log.d("response400",respo400)
                            // A 400 passes the whole error body text, not a parsed message.
                            callback.onApiErrorResponse(respo400)
                        }
                        401->{
                            try{
                                val responseIvalid = response.errorBody()!!
                                // toString() logs the body object rather than its text; the text
                                // is read by string() on the next line.
                                Log.d("ResponseInvalid",responseIvalid.toString())
                                callback.onApiErrorResponse(JSONObject(responseIvalid.string()).getString("message"))

                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    // The fixed text covers any JSON or null failure in the branches above.
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // A network failure hides the loader and reports a network error.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })

    }

}
