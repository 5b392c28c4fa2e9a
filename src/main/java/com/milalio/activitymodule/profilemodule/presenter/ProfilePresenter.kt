/*
 * Runs the profile-screen requests: logout, FAQ fetch, user-detail fetch and account deletion,
 * each reporting to one LogoutCallBack. Every method shows the loader, builds a request and
 * enqueues it. The request carries the device id, the fixed value "2" and the default time-zone
 * id, plus a bearer token for all calls except the FAQ one. The reply handler hides the loader and
 * then routes by HTTP status. A 200 goes to a method-specific success callback, a 400 or 500
 * passes the error body's "message" to onApiErrorResponse, and a transport failure sends the
 * network_connection string. Some branches also clear the session through
 * MilaLio.dataManager.logout.
 */
package com.milalio.activitymodule.profilemodule.presenter

import android.app.Activity
import android.util.Log

import com.milalio.MilaLio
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

/**
 * Presenter for the profile API calls
 */

class ProfilePresenter(
    var activity: Activity,
    val callback: ApiCallBackInterFace.LogoutCallBack
) {
    /**
     * logging out of the app
     */
    fun logOut(token: String) {
        // The loader is shown before the request is built. Every reply path in the enqueued
        // callback hides it again.
        callback.showLoader1()

        val deviceId = Utility.getDeviceIMEI(activity)

        // The token is sent with a "Bearer " prefix, so the caller passes the bare token: for
        // example, abc becomes "Bearer abc".
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.logOut(
            deviceId!!,
            "2",
            TimeZone.getDefault().id, "Bearer " + token
        )
        call.enqueue(object : Callback<JsonObject> {
            // A transport failure hides the loader and tells the callback there is no
            // connection.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            // Here the outer catch only prints the trace, unlike the reset-password presenter,
            // which sends a fixed message. A malformed body therefore leaves the callback with no
            // message after the loader is hidden.
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            // The parsed JsonObject itself, not its text, is handed to
                            // onLogoutSuccess.
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onLogoutSuccess(jsonObject)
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
                            // The 400 body must carry both "message" and "error_type". getString
                            // throws on a missing key before onApiErrorResponse runs, and the
                            // exception is then only printed.
                            val error = jsonObject.getString("error_type")
                            callback.onApiErrorResponse(message)
                            // This is an exact, case-sensitive match. The message is reported
                            // first, and then the local session is cleared through
                            // dataManager.logout with an empty second argument.
                            if (error.equals("USER_NOT_FOUND")) {
                                MilaLio.dataManager.logout(activity, "")
                            }
                        }
                        401 -> {
                            // On a 401, logOut clears the session before logging. The other three
                            // methods only log a 401.
                            MilaLio.dataManager.logout(activity, "")
                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())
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
     * calling faq api
     */

    fun Faq(token: String, id: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)

        // The FAQ request passes id first, followed by the shared device id, "2" and time-zone
        // arguments. No Authorization value is built for it.
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.Faq(
            id,
            deviceId!!,
            "2",
            TimeZone.getDefault().id
        )
        call.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    // Status handling matches logOut, except that a 401 here only logs and leaves
                    // the session in place.
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            // On success the body is passed to onFaqSuccess as its JSON text.
                            callback.onFaqSuccess(jsonObject.toString())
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
                            val error = jsonObject.getString("error_type")
                            callback.onApiErrorResponse(message)
                            if (error.equals("USER_NOT_FOUND")) {
                                MilaLio.dataManager.logout(activity, "")
                            }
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
                    e.printStackTrace()
                }
            }
        })
    }

    fun getUserDetails(token: String) {
        callback.showLoader1()

        val deviceId = Utility.getDeviceIMEI(activity)

        // Same request shape as logOut, sent to the getUserDetails endpoint.
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.getUserDetails(
            deviceId!!,
            "2",
            TimeZone.getDefault().id, "Bearer " + token
        )
        call.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    // Here a 400 reads only "message", so a body without "error_type" is still
                    // reported. No status code in this method triggers a session logout.
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onSuccessUserDetails(jsonObject.toString())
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
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Deletes the account and reports success through onLogoutSuccess, the same callback logOut
     * uses, passing the raw JsonObject.
     */
    fun DeleteAccount(token: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.deleteUser(
            deviceId!!,
            "2",
            TimeZone.getDefault().id, "Bearer " + token
        )

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onLogoutSuccess(jsonObject)
                        }
                        500 -> {
                            // As in the other calls, a 500 here passes the "message" field of the
                            // error body to the callback.
                            val error = JSONObject(response.errorBody()!!.string()).getString("message")
                            callback.onApiErrorResponse(error)
                        }
                        400 -> {
                            // An OkHttp response body can be read only once. So the text is kept
                            // in result and used for both the log line and the JSON parse.
                            val result = response.errorBody()!!.string()
                            Log.d("response400", result)
                            val message = JSONObject(result).getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            // As in getUserDetails, a 401 only logs, and the callback receives
                            // nothing beyond hideLoader1.
                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }
}
