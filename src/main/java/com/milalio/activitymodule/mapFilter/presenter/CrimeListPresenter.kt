/*
 * Fetches the crime list for a bearer token and reports the outcome through the GetCrimeList
 * callback. statusUpdateApi shows the loader, reads the device IMEI, and queues an asynchronous
 * Retrofit call with "2", the default time zone id and the token. Retrofit later runs onResponse
 * or onFailure, and each hides the loader before routing the result. A 200 body reaches
 * onSuccessGetList as a JSON string, 400 and 500 send their "message" field to onApiErrorResponse,
 * and 401 only logs. A connectivity failure shows an alert dialog instead of calling back.
 */
package com.milalio.activitymodule.mapFilter.presenter

import android.app.Activity
import android.util.Log

import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.AlertDialogCustom
import com.milalio.retrofitmodule.NoConnectivityException
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.util.Objects
import java.util.TimeZone

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CrimeListPresenter (var activity: Activity, val callback: ApiCallBackInterFace.GetCrimeList) {

    fun statusUpdateApi(
        token:String){

        callback.showLoader1()

        // The IMEI must be non-null: the !! below throws from statusUpdateApi itself, after
        // showLoader1 and before any request is queued.
        val imeies: String? = Utility.getDeviceIMEI(activity)

        RetrofitClient.getInstance().api.getCrimeListApi(imeies!!,"2",
        TimeZone.getDefault().id,"Bearer $token").enqueue(object :
            Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {


                // A null body, a non-JSON error body or a missing "message" key throws here, and
                // onApiErrorResponse gets a general message.
                try{
                    // The loader is hidden before the status is inspected, so even 401 and codes
                    // not listed below, such as 404, hide it; those unlisted codes then reach no
                    // callback at all.
                    callback.hideLoader1()
                    val code: Int = response.code()

                    when (code) {
                        200 -> {

                            val jsonObject1: JsonObject? = response.body()
                            // A null body makes this throw NullPointerException, which the outer
                            // catch turns into the general error message.
                            Objects.requireNonNull(jsonObject1)
                            val jsonObject: JsonObject = jsonObject1!!
                            Log.d("response", jsonObject.toString())

                            callback.onSuccessGetList(jsonObject.toString())
                        }




                        500 -> {
                            val abc = response.errorBody()
                            Objects.requireNonNull(abc)
                            // string() consumes the error body stream, so it is read once and
                            // buffered here before being parsed.
                            val stringBuffer = StringBuffer(abc!!.string())
                            val jsonObjectsss: JSONObject =
                                JSONObject(stringBuffer.toString())
                            val strMessage: String = jsonObjectsss.getString("message")

                            callback.onApiErrorResponse(strMessage)

                        }
                        400 -> {
                        val abc = response.errorBody()
                        Objects.requireNonNull(abc)
                        val stringBuffer = StringBuffer(abc!!.string())
                        Log.d("response400", stringBuffer.toString())

                        val jsonObjectsss: JSONObject =
                            JSONObject(stringBuffer.toString())
                        val strMessage: String = jsonObjectsss.getString("message")

                            callback.onApiErrorResponse(strMessage)

                    }
                        // This branch logs only the ResponseBody object's toString, not its
                        // content, and calls no callback, so the caller sees just the hidden
                        // loader.
                        401 -> {

                            try {
                                val errorMessage = response.errorBody()
                                Objects.requireNonNull(errorMessage)

                                Log.d("ResponseInvalid", errorMessage.toString())


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        }

                }


                }catch ( e: Exception) {

                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }


            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                callback.hideLoader1()
                Log.e("", "")
				  // Only NoConnectivityException gets the dialog; any other throwable, such as a
				  // timeout, is passed to onApiErrorResponse as its toString text.
				  if (t is NoConnectivityException) {
  
        AlertDialogCustom(
            activity,
            object : AlertDialogCustom.DialogInterface {
                override fun btnOnclick(msg: String) {


                }
            },
            "Alert",
            "Please check your network connection",
            "Ok",
            ""
        )                    // handle no-connectivity error
    } else {
        
        callback.onApiErrorResponse(t.toString())
    }
                
            }
        })

    }
}
