/*
 * Fetches timeline pages from the server through Retrofit and passes each result to the
 * TimeLineData callback. Both methods show the loader and build a request from the device id, a
 * fixed "2", the default time zone id and a bearer token. They then enqueue it, so results arrive
 * after the method returns. Each response or failure hides the loader before anything else is
 * reported. A 200 body goes on as a JSON string, while 400 and 500 error bodies pass their
 * "message" to onApiErrorResponse. No state is kept between calls, so each request stands alone.
 */
package com.milalio.fragmentmodule.timelinefragment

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

class TimeLinePresenter(var activity: Activity, val callback: ApiCallBackInterFace.TimeLineData) {

    /**
     * Passes limit and offset as strings, unchanged, to timeLineList to choose which slice of the
     * timeline is returned.
     */
    fun timelineListApi(token: String, limit: String, offset: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        // If getDeviceIMEI returns null, the !! throws here, synchronously to the caller, after
        // showLoader1 has already run and before any request is sent.
        val call = RetrofitClient.getInstance().api.timeLineList(
            deviceId!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
            limit, offset
        )

        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                try {

                    callback.hideLoader1()
                    val responseCode = response.code()
                    // Only 200, 400, 401 and 500 are handled. A 404, for example, matches no
                    // branch, so only hideLoader1 reaches the callback.
                    when (responseCode) {
                        200 -> {
                            // An empty 200 body makes the !! throw, which the outer catch turns
                            // into the general error message.
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            // The body is handed over as serialized text, so the receiver does its
                            // own parsing.
                            callback.onSuccessTimeLineData(jsonObject.toString())

                        }
                        500 -> {
                            val errorBody = response.errorBody()!!.string()
                            // The error body must be JSON with a string "message". Otherwise
                            // JSONObject or getString throws, and the outer catch reports a
                            // general error message.
                            val jObjErrorBody = JSONObject(errorBody)
                            val message: String = jObjErrorBody.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val jsonObject = response.errorBody()!!.string()
                            Log.d("response400", jsonObject)
                            // The error body is already a String, so toString leaves it unchanged.
                            // As with 500, it must be JSON with a string "message" or the outer
                            // catch takes over.
                            val jObjErrorBody = JSONObject(jsonObject.toString())
                            val message: String = jObjErrorBody.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // A 401 is only logged and no callback reports it. Its own try keeps a
                        // failure here from reaching the general error message.
                        401 -> try {
                            val errorInvalidateBody = response.errorBody()!!
                            Log.d("ResponseInvalid", errorInvalidateBody.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception from the branches above ends here, including malformed error
                    // JSON. The loader was already hidden as the first step.
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // A network or conversion failure hides the loader and passes a connection message on.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })

    }

    /**
     * Requests a page by a complete url through myReporListWithLink instead of by limit and
     * offset. Handling matches timelineListApi, except that success goes to onNextTimeListSuccess.
     */
    fun nextTimeLine(token: String, url: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        val call = RetrofitClient.getInstance().api.myReporListWithLink(deviceId!!,"2",TimeZone.getDefault().id,"Bearer $token",url)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                try {

                    callback.hideLoader1()
                    val responseCode = response.code()
                    when (responseCode) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onNextTimeListSuccess(jsonObject.toString())

                        }
                        // The error body must be JSON with a string "message", or the outer catch
                        // reports the general error message.
                        500 -> {
                            val errorBody = response.errorBody()!!.string()
                            val jObjErrorBody = JSONObject(errorBody)
                            val message: String = jObjErrorBody.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val jsonObject = response.errorBody()!!.string()
                            Log.d("response400", jsonObject)
                            val jObjErrorBody = JSONObject(jsonObject.toString())
                            val message: String = jObjErrorBody.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // A 401 is only logged here as well, with no callback reporting it.
                        401 -> try {
                            val errorInvalidateBody = response.errorBody()!!
                            Log.d("ResponseInvalid", errorInvalidateBody.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // A network or conversion failure hides the loader and reports the connection message
            // from resources.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })

    }
}
