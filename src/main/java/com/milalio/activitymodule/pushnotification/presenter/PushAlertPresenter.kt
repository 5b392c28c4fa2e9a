/*
 * Sends a user's push-alert settings to the server and reports the outcome through the callback.
 * The loader is shown first, and the seven settings go out in a map along with the id, device id,
 * "2", the default time-zone id and a bearer token; the radius is also sent again as an integer.
 * The response is dispatched by HTTP status: 200 passes the body text on, while 400, 401 and 500
 * extract an error message. Other status codes only hide the loader, and any exception raised
 * while handling a response becomes a generic error.
 */
package com.milalio.activitymodule.pushnotification.presenter

import android.app.Activity
import android.util.Log
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap
import java.util.TimeZone

class PushAlertPresenter(
    var activity: Activity,
    val callback: ApiCallBackInterFace.PushAlertCallBack
) {

    /**
     * Read once when the presenter is built; the call below asserts it non-null, so a null value
     * throws before any request is enqueued.
     */
    val deviceid = Utility.getDeviceIMEI(activity)

    fun pushAlertApiCalling(
        id: String,
        near_crime_alert: String,
        suspicious_activity_alert: String,
        new_message_alert: String,
        new_followers_alert: String,
        near_alert_radius: String,
        saved_location_alert: String,
        push_alert: String,
        token: String
    ) {
        // Every path through onResponse and onFailure hides this loader again.
        callback.showLoader1()

        // All seven values are sent as strings; near_alert_radius is also passed separately as an
        // int below.
        val hashMap = HashMap<String, String>()
        hashMap.put("near_crime_alert", near_crime_alert)
        hashMap.put("suspicious_activity_alert", suspicious_activity_alert)
        hashMap.put("new_message_alert", new_message_alert)
        hashMap.put("new_followers_alert", new_followers_alert)
        hashMap.put("near_alert_radius", near_alert_radius)
        hashMap.put("saved_location_alert", saved_location_alert)
        hashMap.put("push_alert", push_alert)
        // The radius must be plain integer text such as "5"; Integer.parseInt throws synchronously
        // on anything else, before the call is enqueued.
        val retrofit = RetrofitClient.getInstance().api
        retrofit.pushAlertApi(
            id,
            deviceid!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
            hashMap, Integer.parseInt(near_alert_radius)
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                try {
                    // The loader is hidden first, so it clears even when body parsing below
                    // throws.
                    callback.hideLoader1()
                    when (response.code()) {
                        // The body must be JSON with an "errors" array; the callback receives the
                        // first error's message.
                        500 -> {
                            val responvv = response.errorBody()!!.string()
                            val res = JSONObject(responvv)
                            Log.d("response500", responvv)
                            val errors = res.getJSONArray("errors")
                            val error: JSONObject = errors.getJSONObject(0)
                            val message = error.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // The 400 body must be a JSON object with a top-level "message".
                        400 -> {

                            val responvv = response.errorBody()!!.string()
                            Log.d("response400", responvv)
                            callback.onApiErrorResponse(JSONObject(responvv).getString("message"))
                        }
                        // The callback receives the body's JSON serialized back to text.
                        200 -> {
                            val responseModel = response.body()!!
                            Log.d("response", responseModel.toString())

                            callback.onSuccesPushAlertList(
                                responseModel.toString()
                            )
                        }

                        401 -> {
                            // Starts from the HTTP reason phrase; the body's "message" replaces it
                            // when present, and an unreadable body keeps the phrase.
                            var message = response.message()
                            try {
                                val responvv = response.errorBody()!!.string()
                                Log.d("ResponseInvalid", responvv)
                                message = JSONObject(responvv).optString("message", message)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            callback.onApiErrorResponse(message)
                        }

                    }
                } catch (exception: java.lang.Exception) {
                    // A null or malformed body, or a missing "errors" or "message" key, lands
                    // here.
                    exception.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            // A transport failure hides the loader and tells the callback there is no connection.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))

            }
        })

    }
}
