/*
 * Sends two authenticated requests through Retrofit, one that saves a list of additional emails
 * and one that updates an alert status, and reports each outcome to the supplied callback. Each
 * method shows the loader, sends the device id, the constant "2", the default time zone id and a
 * bearer token, and then enqueues the call asynchronously. On any response the loader is hidden
 * and codes 200, 400, 401 and 500 are mapped to callback methods. Any other code only hides the
 * loader. If handling a response throws, the callback gets a generic error message.
 */
package com.milalio.activitymodule.emailNotification.presenter

import android.app.Activity
import android.util.Log
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.milalio.retrofitmodule.Retrointerface
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.TimeZone

class UpdateAdditionalEmailPresenter(
    var activity: Activity,
    val callback: ApiCallBackInterFace.UpdateAdditionalEmailCallBack
) {
    /**
     * Holds the call from the latest additionalEmailApi request and is reassigned on each call.
     * Reading it before the first request throws, because it is lateinit.
     */
    private lateinit var call: Call<JsonObject>

    fun additionalEmailApi(array: JSONArray, token: String) {
        callback.showLoader1()
        // If this id is null, the !! in the request line below throws before anything is enqueued.
        // The loader has already been shown at that point.
        val imei = Utility.getDeviceIMEI(activity)
        val body = HashMap<String, String>()
        body["emails"] = array.toString()
        Log.d("arrayIsHashMap ", array.toString())
        val apiInterface: Retrointerface = RetrofitClient.getInstance().api
        val timeZone = TimeZone.getDefault().id
        // Arguments in order: device id, the fixed "2", time zone id, "Bearer " plus the token,
        // then the body map.
        call = apiInterface.updateAdditionalEmail(imei!!, "2",timeZone, "Bearer " + token, body)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    // The loader is hidden before the status code is checked, so it is cleared
                    // even when a branch below throws.
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            // A 200 response with an empty body makes this !! throw. The outer
                            // catch then reports "Something went wrong".
                            val response = response.body()!!
                            Log.d("response", response.toString())
                            val reader = response.toString()
                            // The callback receives the JSON object's string form, not a parsed
                            // object.
                            callback.onUpdateSuccess(reader)
                        }
                        500 -> {
                            // The error body must be a JSON object with a string "message".
                            // Anything else throws, and the outer catch reports an error to the
                            // callback.
                            val json = JSONObject(response.errorBody()!!.string().toString())
                            val message = json.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            // errorBody().string() can be read only once, so the text is kept here
                            // and reused for both logging and parsing.
                            val response400 = response.errorBody()!!.string()
                            Log.d("response400", response400)
                            val json = JSONObject(response400.toString())
                            val message = json.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            // Starts with the HTTP reason phrase as the message. A "message" key
                            // in the error body replaces it, and a missing key leaves it
                            // unchanged.
                            var message = response.message()
                            try {
                                val invalidRes = response.errorBody()!!.string()
                                Log.d("ResponseInvalid", invalidRes.toString())
                                message = JSONObject(invalidRes).optString("message", message)
                            } catch (e: Exception) {
                                try {
                                    e.printStackTrace()
                                } catch (esle: Exception) {
                                    esle.printStackTrace()
                                }
                            }
                            // This runs even when the error body is absent or not JSON, because
                            // that failure is caught above and the fallback message is kept.
                            callback.onApiErrorResponse(message)
                        }
                    }
                } catch (e: Exception) {
                    // This catches failures from every branch, such as a null body, malformed JSON
                    // or a missing "message" key.
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
            // Network or conversion failures clear the loader and report a network error.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }
    /**
     * Follows the same flow as additionalEmailApi, but alert_type and status are passed as
     * separate request arguments instead of a body map. Success goes to onStatusUpdateSuccess, and
     * the call is kept in a local variable, so the call field is left untouched.
     */
    fun statusUpdateApi(alert_type: String, status: String, token: String) {
        callback.showLoader1()
        val imei = Utility.getDeviceIMEI(activity)
        val apiInterface: Retrointerface = RetrofitClient.getInstance().api
        val timeZone = TimeZone.getDefault().id
        val call = apiInterface.statusApi(imei!!, "2",timeZone, "Bearer " + token, alert_type, status)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val response = response.body()!!
                            Log.d("response", response.toString())
                            val reader = response.toString()
                            callback.onStatusUpdateSuccess(reader)

                        }
                        500 -> {
                            val json = JSONObject(response.errorBody()!!.string().toString())
                            val message = json.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val response400 = response.errorBody()!!.string()
                            Log.d("response400", response400)
                            val json = JSONObject(response400.toString())
                            val message = json.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            // As in the email request, the reason phrase is the fallback when the
                            // error body has no readable "message".
                            var message = response.message()
                            try {
                                val invalidRes = response.errorBody()!!.string()
                                Log.d("ResponseInvalid", invalidRes.toString())
                                message = JSONObject(invalidRes).optString("message", message)
                            } catch (e: Exception) {
                                try {
                                    e.printStackTrace()
                                } catch (esle: Exception) {
                                    esle.printStackTrace()
                                }
                            }
                            callback.onApiErrorResponse(message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
            // The same failure handling as the email request: the loader is cleared and the
            // network-connection string is reported.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

}
