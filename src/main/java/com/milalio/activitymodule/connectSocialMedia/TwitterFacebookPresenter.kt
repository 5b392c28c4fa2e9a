/*
 * Sends three authenticated requests through the shared Retrofit API and reports the results to a
 * Twiface callback. Each public method shows the loader and reads the device IMEI from the
 * activity. It then builds a call with the IMEI, a fixed "2", the default time-zone id and a
 * "Bearer " header, and enqueues it. Every response handler first hides the loader and then routes
 * by status code. A 200 passes the body as JSON text to a success callback specific to that
 * method. A 500 passes the raw error body, a 400 passes the error JSON's "message" field, and a
 * 401 is only logged.
 */
package com.milalio.activitymodule.connectSocialMedia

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
import java.util.HashMap
import java.util.TimeZone

/**
 * The activity is used only to look up the IMEI, and the callback receives the loader toggles and
 * every outcome.
 */
class TwitterFacebookPresenter(var activity: Activity, val callback: ApiCallBackInterFace.Twiface) {

    /**
     * Sends oauth_token and oauth_verifier as a string map, with token going into the bearer
     * header; a 200 result goes to onTwiconnectApiResponse.
     */
    fun twiconnectApiCall(token: String, oauth_token: String, oauth_verifier: String) {
        callback.showLoader1()
        val imeiNoValue = Utility.getDeviceIMEI(activity)
        val params = HashMap<String, String>()
        params.put("oauth_token", oauth_token)
        params.put("oauth_verifier", oauth_verifier)
        Log.e("au", params.toString())
        val apiInterface = RetrofitClient.getInstance().api
        // A null IMEI throws here, before any request is sent and after showLoader1 has already
        // run.
        val call = apiInterface.twitterconnect(imeiNoValue!!, "2", TimeZone.getDefault().id, "Bearer " + token, params)

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // Because the loader is hidden before the status is checked, it is hidden for
                    // every code, including ones the when does not match, such as 404, which
                    // produce no callback.
                    callback.hideLoader1()
                    when {
                        response.code() == 200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onTwiconnectApiResponse(jsonObject.toString())
                        }
                        response.code() == 500 -> {
                            val errorString = response.errorBody()!!.string()
                            callback.onApiErrorResponse(errorString)
                        }
                        response.code() == 400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            // For example, an error body {"message":"Invalid token"} yields
                            // "Invalid token". A body that is not JSON, or that lacks "message",
                            // throws JSONException, which the outer catch takes, so no error
                            // callback fires.
                            val message = JSONObject(errorString).getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // Only logs; the callback hears nothing for a 401.
                        response.code() == 401 -> //Invalid

                            try {
                                Log.d("ResponseInvalid", response.errorBody()!!.toString())

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                    }

                } catch (e: Exception) {
                    // Any exception from parsing or from the callbacks themselves is printed and
                    // swallowed, with the loader already hidden.
                    e.printStackTrace()
                }

            }

            // On a network or conversion failure the loader is hidden and no error text reaches
            // the callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
            }
        })
    }

    /**
     * Calls authorize with no request body; a 200 result goes to onTwiUrlApiResponse, and other
     * codes are handled as in twiconnectApiCall.
     */
    fun twiUrlApiCall(token: String) {
        callback.showLoader1()
        val imeiNoValue = Utility.getDeviceIMEI(activity)

        val apiInterface = RetrofitClient.getInstance().api
        val call = apiInterface.authorize(imeiNoValue!!, "2", TimeZone.getDefault().id, "Bearer " + token)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    when {
                        response.code() == 200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onTwiUrlApiResponse(jsonObject.toString())
                        }
                        response.code() == 500 -> {
                            val errorString = response.errorBody()!!.string()
                            callback.onApiErrorResponse(errorString)
                        }
                        response.code() == 400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val message = JSONObject(errorString).getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        response.code() == 401 -> //Invalid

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

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
            }
        })
    }

    /**
     * Calls deleteTwiAcco with no request body; a 200 result goes to onTwDeleteApiResponse, and
     * the other statuses are routed the same way as in the other two methods.
     */
    fun twiDeleteAccoCall(token: String) {
        callback.showLoader1()
        val imeiNoValue = Utility.getDeviceIMEI(activity)

        val apiInterface = RetrofitClient.getInstance().api
        val call = apiInterface.deleteTwiAcco(imeiNoValue!!, "2", TimeZone.getDefault().id, "Bearer " + token)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    when {
                        response.code() == 200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onTwDeleteApiResponse(jsonObject.toString())
                        }
                        response.code() == 500 -> {
                            val errorString = response.errorBody()!!.string()
                            callback.onApiErrorResponse(errorString)
                        }
                        response.code() == 400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val message = JSONObject(errorString).getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        response.code() == 401 -> //Invalid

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

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
            }
        })
    }
}
