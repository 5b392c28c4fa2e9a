/*
 * Fetches trend reports over Retrofit in two ways: a first page chosen by id, limit and offset,
 * and a further page given as a full URL. Both calls show the loader, send the device IMEI, the
 * default time zone id and a Bearer token, and enqueue the request asynchronously. The two
 * callbacks share the same status handling: a 200 passes the raw JSON text to a success method, a
 * 400 or 500 passes the body's "message" to onApiErrorResponse, and a 401 is only logged. Any
 * exception inside that handling is reported as "Something went wrong".
 */
package com.milalio.activitymodule.trended

import android.app.Activity
import android.util.Log

import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrendReportsPresenter (
    var activity: Activity, val callback: ApiCallBackInterFace.GetTrendReports
) {
    /**
     * The limit and offset strings are passed to the API unchanged; results arrive in
     * onSuccessGetTrendReports.
     */
    fun TrendReportsApi(token: String,limit: String,offset: String, id:String) {
        callback.showLoader1()
        // A null IMEI throws at the !! below on the calling thread, before any request is
        // enqueued.
        val deviceIMEI = Utility.getDeviceIMEI(activity)
        val apiInterface = RetrofitClient.getInstance().api
        // The default zone id, such as "America/New_York", is sent with the request.
        val timeZoneId = java.util.TimeZone.getDefault().id

        apiInterface.trendReportsList(id,deviceIMEI!!,"2",timeZoneId,"Bearer $token",limit, offset)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    try {
                        // The loader is hidden before the status is inspected, so it disappears
                        // even when parsing later throws.
                        callback.hideLoader1()
                        // Status codes other than 200, 400, 401 and 500 match no branch and
                        // produce no callback.
                        if (response.code() == 200) {
                            // A 200 with no body throws here and ends up in the outer catch.
                            val responseObject = response.body()!!
                            Log.d("response", responseObject.toString())
                            callback.onSuccessGetTrendReports(responseObject.toString())
                        } else if (response.code() == 500) {
                            // Error bodies are expected to be JSON carrying a "message" field. A
                            // body without one throws, and the outer catch reports an error.
                            val message = JSONObject(response.errorBody()!!.string()).getString("message")
                            callback.onApiErrorResponse(message)
                        } else if (response.code() == 400) {
                            // The error body is read into a variable once because an OkHttp
                            // ResponseBody stream can only be consumed once; it is then both
                            // logged and parsed.
                            val responseBody = response.errorBody()!!.string()
                            Log.d("response400", responseBody)
                            val message = JSONObject(responseBody).getString("message")
                            callback.onApiErrorResponse(message)
                        } else if (response.code() == 401) {
                            // A 401 logs only the ResponseBody object's toString, not its
                            // contents, and sends no callback; the inner try keeps a null error
                            // body from reaching the outer catch.
                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onApiErrorResponse("Something went wrong")
                    }

                }

                // A transport failure such as a timeout or no connection only hides the loader; no
                // error message reaches the callback.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                    Log.e("", "")
                }
            })

    }

    /**
     * Takes a ready-made URL instead of limit and offset; success goes to onNextTrendListSuccess,
     * and errors are handled as in TrendReportsApi.
     */
    fun nextTrendReports(token: String, url : String) {
        callback.showLoader1()
        val deviceIMEI = Utility.getDeviceIMEI(activity)

        val apiInterface = RetrofitClient.getInstance().api
        val timeZoneId = java.util.TimeZone.getDefault().id

        // Apart from the URL, this request carries the same IMEI, the same "2" value, the same
        // time zone id and the same Bearer token as the first-page call.
        apiInterface.myReporListWithLink(deviceIMEI!!,"2",timeZoneId,"Bearer $token", url)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    try {
                        callback.hideLoader1()
                        if (response.code() == 200) {
                            val responseObject = response.body()!!
                            Log.d("response", responseObject.toString())
                            callback.onNextTrendListSuccess(responseObject.toString())

                        } else if (response.code() == 500) {
                            // A 500 body without a "message" field throws, and the outer catch
                            // reports "Something went wrong".
                            val message = JSONObject(response.errorBody()!!.string()).getString("message")
                            callback.onApiErrorResponse(message)
                        } else if (response.code() == 400) {
                            val responseBody = response.errorBody()!!.string()
                            Log.d("response400", responseBody)
                            val message = JSONObject(responseBody).getString("message")
                            callback.onApiErrorResponse(message)
                        } else if (response.code() == 401) {
                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onApiErrorResponse("Something went wrong")
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                }
            })
    }

}
