/*
 * Fetches the user's report list from the server for a callback owner: myReportsApi asks for a
 * page by limit and offset, and nextMyReports follows a page link taken from an earlier response.
 * Both show the loader through the callback, enqueue an asynchronous Retrofit call, and hide the
 * loader when a response or failure arrives. A 200 body is passed on as JSON text, while 400 and
 * 500 error bodies are parsed for their "message" field and sent to onApiErrorResponse. The two
 * methods differ only in which service call they make and which success callback they use.
 */
package com.milalio.activitymodule.yourReports.presenter

import android.app.Activity
import android.util.Log
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.milalio.retrofitmodule.Retrointerface
import com.google.gson.JsonObject
import java.util.TimeZone
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is used only to read the device identifier, and each method call builds its own
 * Retrofit Call, so several requests may be in flight at once.
 */
class MyReportsPresenter(var activity: Activity, val callback: ApiCallBackInterFace.GetMyReports) {
    /**
     * limit and offset are sent unchanged as strings, and the caller chooses the page; for
     * example, limit "10" and offset "0" ask for the first ten reports.
     */
    fun myReportsApi(token: String, limit:String,offset:String) {
        callback.showLoader1()
        var deviceId = Utility.getDeviceIMEI(activity)
        var deviceType = "2"
        val apiService: Retrointerface = RetrofitClient.getInstance().api
        // Each request carries the device id, a fixed device type, the default time-zone id such
        // as "Europe/Paris", and the token prefixed with "Bearer ".
        val call = apiService.myReportsList(deviceId!!, deviceType, TimeZone.getDefault().id, "Bearer " + token, limit, offset)
        call.enqueue(object : Callback<JsonObject> {
            // A network or conversion failure only hides the loader, and the caller gets no error
            // callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                // Anything thrown below is caught and printed here, such as a null body, a
                // non-JSON error body or a missing "message" key; the loader has already been
                // hidden by then.
                try {
                    callback.hideLoader1()
                    // Codes other than 200, 400, 401 and 500, such as 404, match no branch and
                    // produce no callback.
                    when (response.code()) {
                        200 -> {
                            val ar = response.body()!!
                            Log.d("response", ar.toString())
                            // The success callback receives the raw JSON text and does its own
                            // parsing.
                            callback.onSuccessGetReports(ar.toString())

                        }
                        500 -> {
                            val ss = response.errorBody()!!
                            // string() consumes the error body, so it is read once into ss1 and
                            // then reused.
                            val ss1 = ss.string()
                            val json = JSONObject(ss1.toString())
                            val message = json.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val ss = response.errorBody()!!
                            val ss1 = ss.string()
                            Log.d("response400", ss1)

                            val json = JSONObject(ss1.toString())
                            val message = json.getString("message")

                           callback.onApiErrorResponse(message)

                        }
                        // A 401 is only logged, and no callback follows it.
                        401 -> {
                            try {
                                val invalid =
                                    response.errorBody()!!.toString()
                                Log.d(
                                    "ResponseInvalid", invalid)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }
    /**
     * url is a page link from an earlier response; results go to onNextListSuccess rather than
     * onSuccessGetReports, so the receiver can tell a follow-up page from a first page.
     */
    fun nextMyReports( token: String,url:String) {
        callback.showLoader1()
        var deviceId = Utility.getDeviceIMEI(activity)
        var deviceType = "2"
        val apiService: Retrointerface = RetrofitClient.getInstance().api
        val call = apiService.myReporListWithLink(deviceId!!, deviceType, TimeZone.getDefault().id, "Bearer " + token,url)
        call.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val ar = response.body()!!
                            Log.d("response", ar.toString())
                            callback.onNextListSuccess(ar.toString())

                        }
                        500 -> {
                            val ss = response.errorBody()!!
                            val ss1 = ss.string()
                            val json = JSONObject(ss1.toString())
                            val message = json.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val ss = response.errorBody()!!
                            val ss1 = ss.string()
                            Log.d("response400", ss1)

                            val json = JSONObject(ss1.toString())
                            val message = json.getString("message")

                            callback.onApiErrorResponse(message)

                        }
                        401 -> {
                            try {
                                val invalid =
                                    response.errorBody()!!.toString()
                                Log.d(
                                    "ResponseInvalid", invalid)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })


    }
}
