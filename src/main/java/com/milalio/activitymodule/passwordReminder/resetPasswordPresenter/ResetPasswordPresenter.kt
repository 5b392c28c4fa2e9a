/*
 * Sends a password-reset request to the server, either by email or by dial code plus phone number,
 * and reports the outcome to the ResetPassword callback. Both methods build the same request: the
 * device id from Utility, the fixed value "2", the default time-zone id and a map of form fields.
 * They then enqueue it asynchronously. For an enqueued request, the callback first gets
 * showLoader1 and then hideLoader1 when a reply or failure comes back. After that it gets a
 * success string, an error message, or nothing, depending on the status code.
 */
package com.milalio.activitymodule.passwordReminder.resetPasswordPresenter

import android.app.Activity
import android.util.Log

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.util.HashMap
import java.util.TimeZone

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the activity, used only to read string resources, and the callback that receives loader
 * and result events. Both methods share these two and keep no other state.
 */
class ResetPasswordPresenter(var activity: Activity, val callback: ApiCallBackInterFace.ResetPassword) {
    fun reSetPassword(gmail: String) {
        // getDeviceIMEI must yield a non-null id, because the !! below throws otherwise and no
        // request is enqueued.
        val deviceId = Utility.getDeviceIMEI(activity)
        callback.showLoader1()
        val params: HashMap<String, String> = HashMap()
        // Only the "email" field is sent. The phone variant calls the same reSetPassword endpoint
        // with "dial_code" and "phone" instead.
        params["email"] = gmail

        val call: Call<JsonObject> = RetrofitClient.getInstance()
            .api.reSetPassword(
                deviceId!!,
                "2",
                TimeZone.getDefault().id,
                params
            )
        // enqueue returns at once, so reSetPassword finishes before any reply. The result arrives
        // later in onResponse or onFailure.
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    // Codes other than 200, 400, 401 and 500 match no branch. The loader is
                    // hidden, but the callback gets neither a success nor an error.
                    when (response.code()) {
                        200 -> {
                            // The success body is passed on as its serialized JSON text. A null
                            // body throws at the !! and is caught below, so the general message is
                            // reported.
                            val jsonObject = response.body()!!
                            callback.onResetPasswordSuccess(jsonObject.toString())
                        }
                        500 -> {
                            // The error body must be JSON with a "message" field. Otherwise a
                            // JSONException lands in the outer catch, and onApiErrorResponse gets
                            // a general message.
                            val result = JSONObject(response.errorBody()!!.string())
                            val jsonObject = JSONObject(result.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // A 400 is handled exactly like a 500: the "message" field of the error
                        // body goes to onApiErrorResponse.
                        400 -> {
                            val result = JSONObject(response.errorBody()!!.string())
                            val jsonObject = JSONObject(result.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // A 401 only writes a log line, so hiding the loader is the only thing the
                        // callback sees.
                        401 -> {
                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
                    // Any exception thrown while handling the reply ends here with this fixed
                    // text. Examples are a null body, a non-JSON error body, or a body without
                    // "message".
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // A transport failure hides the loader and tells the callback there is no connection.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    /**
     * Same flow as reSetPassword, except the reset is requested by phone. dial and num are sent as
     * "dial_code" and "phone" to the same endpoint, and the reply handling is identical.
     */
    fun reMobSetPassword(dial: String, num: String) {
        val deviceId = Utility.getDeviceIMEI(activity)
        callback.showLoader1()
        val params: HashMap<String, String> = HashMap()
        params["dial_code"] = dial
        params["phone"] = num

        val call: Call<JsonObject> = RetrofitClient.getInstance()
            .api.reSetPassword(
                deviceId!!,
                "2",
                TimeZone.getDefault().id,
                params
            )
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            callback.onResetPasswordSuccess(jsonObject.toString())
                        }
                        500 -> {
                            val result = JSONObject(response.errorBody()!!.string())
                            val jsonObject = JSONObject(result.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val result = JSONObject(response.errorBody()!!.string())
                            val jsonObject = JSONObject(result.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }
}
