/*
 * Fetches the missing/wanted list with Retrofit and reports the outcome through
 * MisssingWantedCallBack. The loader is shown before the request is queued and hidden first thing
 * in both onFailure and onResponse. A 200 body is passed on as a JSON string. For 400 and 500, the
 * "message" field of the error body is passed on. A 401 is only logged, a network failure gives
 * the network_connection string, and any exception while handling a response gives "Something went
 * wrong".
 */
package com.milalio.fragmentmodule.missingwanted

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

class MisssingWantedPresenter (var activity: Activity,
                               val callback: ApiCallBackInterFace.MisssingWantedCallBack
) {
     /**
      * All paging and filter values are sent as the strings given, and the token is sent as a
      * Bearer authorization header.
      */
     fun missingWantedApi(token: String, limit: String, offset: String, gender: String, age_from: String, age_to: String, ethnicity: String,type:String){

        callback.showLoader1()
        var imeiStr: String? =""
        imeiStr=Utility.getDeviceIMEI(activity)
        // The device type is fixed at "2", and the timezone is the device default's ID, e.g.
        // "Europe/London".
        RetrofitClient.getInstance().api.missingwanted(
            devieId = imeiStr!!,
            devieType = "2",
            timezone=TimeZone.getDefault().id,
            auth = "Bearer "+token,
            limit=limit ,
            offset=offset,
            gender=gender,
            age_from=age_from,
            age_to=age_to,
            ethnicity=ethnicity,
            type=type

        ).enqueue(object : Callback<JsonObject> {
            // Called for network or conversion failures; the throwable's text is only logged, and
            // the user sees the fixed network_connection string.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                val message = t.message ?: t.toString()
                Log.e("error", message)
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))

            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    // The loader is hidden before any parsing, so it is already gone if a later
                    // step throws into the catch below.
                    callback.hideLoader1()
                    when {
                        response.code() == 200 -> {
                            // An empty 200 body makes this throw, which reaches the outer catch as
                            // "Something went wrong".
                            val jsonObject: JsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onSuccessMisssingWantedData(
                                jsonObject.toString()!!
                            )


                        }

                        // Expects a JSON error body with a "message" field. A missing field
                        // throws, and the outer catch reports a general error message instead.
                        response.code() == 500 -> {
                            val errorJsonObject = JSONObject(response.errorBody()!!.string().toString())
                            val message = errorJsonObject.getString("message")

                            callback.onApiErrorResponse(message)
                        }
                        response.code() == 400 -> {
                            // The error body is read into a string once; it is logged raw and then
                            // parsed the same way as for a 500.
                            val errorResponse = response.errorBody()!!.string()
                            Log.d("response400", errorResponse)
                            val errorJsonObject = JSONObject(errorResponse.toString())
                            val message = errorJsonObject.getString("message")
                            callback.onApiErrorResponse(message)

                        }

                        // A 401 is only logged, with no callback to the UI. Status codes not
                        // listed here, such as 404, match no branch and produce no callback at
                        // all.
                        response.code() == 401 -> try {
                            val errorRespons = response.errorBody()!!

                            Log.d("ResponseInvalid", errorRespons.toString() + "")
                        } catch (e1: Exception) {
                            try {
                                e1.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        }
            )
    }
}
