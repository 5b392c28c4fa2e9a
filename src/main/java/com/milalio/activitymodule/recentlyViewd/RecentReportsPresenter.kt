/*
 * Sends the two requests behind the recently viewed reports screen and turns each HTTP outcome
 * into a call on the GetRecentMarkReports callback. RecentReportsApi asks for a page by user id,
 * limit and offset. nextRecentReports fetches a page link that an earlier response supplied. Both
 * show the loader before queuing and hide it when the request fails or a response arrives. A 200
 * body is passed on as a JSON string, and the "message" field of an error body goes to
 * onApiErrorResponse. Results arrive later through the callback, never as a return value.
 */
package com.milalio.activitymodule.recentlyViewd

import android.app.Activity
import android.util.Log

import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.util.TimeZone

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecentReportsPresenter(

     var activity: Activity,
    val callback: ApiCallBackInterFace.GetRecentMarkReports
) {

     /**
      * Each request carries the bearer token, the device identifier and the default time zone id.
      * The !! on imieNumber throws before any request is queued if the identifier is null.
      */
     fun RecentReportsApi(token: String, limit: String, offset: String,id:String) {
         callback.showLoader1()
        val imieNumber = Utility.getDeviceIMEI(activity)
        val requestCall = RetrofitClient.instance.api.recentlyReportsList(id, imieNumber!!, "2",TimeZone.getDefault().id,"Bearer $token", limit,offset)
        requestCall.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                Log.e("", "")
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                try {
                    // The loader is hidden before any parsing, so it goes away even when a branch
                    // below throws.
                    callback.hideLoader1()
                    val statusCode = response.code()

                    // Only 200, 404, 500, 400 and 401 are handled. Any other status code just
                    // hides the loader and reaches no other callback.
                    if (statusCode == 200) {
                        val jsonObject = response.body()!!
                        Log.d("response", jsonObject.toString())
                        callback.onSuccessGetRecentReports(jsonObject.toString())
                    }
                        else if (statusCode == 404) {
                        // The error body is read once into errorString and reused for both the log
                        // and the parse, because an OkHttp response body can be consumed only
                        // once.
                        val errorString = response.errorBody()!!.string()
                            Log.d("response400",errorString)
                        // If the body is not JSON or lacks "message", the JSONException lands in
                        // the outer catch, so no error text reaches the screen.
                        val jObject: JSONObject = JSONObject(errorString.toString())
                        val message = jObject.getString("message")
                            callback.onApiErrorResponse(message)
                    }
                    else if(statusCode==500){
                        val jObject = JSONObject(response.errorBody()!!.string().toString())
                        val message = jObject.getString("message")
                            callback.onApiErrorResponse(message)

                    }
                        else if (statusCode == 400) {
                        val errorString = response.errorBody()!!.string()

                            Log.d("response400",errorString)

                        val jObject: JSONObject = JSONObject(errorString.toString())
                        val message = jObject.getString("message")

                            callback.onApiErrorResponse(message)


                    } else if (statusCode == 401) {
                        // A 401 is only logged: the callback gets neither data nor a message.
                        try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * url is a complete page link taken from a previous response's paging data, so no limit,
     * offset or user id is sent here.
     */
    fun nextRecentReports(token: String, url: String) {
        callback.showLoader1()
        val imieNumber = Utility.getDeviceIMEI(activity)
        val requestCall = RetrofitClient.instance.api.myReporListWithLink(imieNumber!!, "2",TimeZone.getDefault().id,"Bearer $token",url)
        requestCall.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            callback.hideLoader1()
            }
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                try {
                    callback.hideLoader1()
                    val statusCode = response.code()
                    // This method has no 404 branch, so a 404 on a page link only hides the
                    // loader.
                    if (statusCode == 200) {
                        val jsonObject = response.body()!!
                        Log.d("response", jsonObject.toString())
                        callback.onNextRecentListSuccess(jsonObject.toString())
                    } else if(statusCode==500){
                        val jObject: JSONObject = JSONObject(response.errorBody()!!.string().toString())
                        val message = jObject.getString("message")
                        callback.onApiErrorResponse(message)
                    }
                     else if (statusCode == 400) {
                        val errorString = response.errorBody()!!.string()
                        Log.d("response400",errorString)
                        val jObject: JSONObject = JSONObject(errorString.toString())
                        val message = jObject.getString("message")
                        callback.onApiErrorResponse(message)
                    } else if (statusCode == 401) {
                        try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
}
}
