/*
 * Sends two terms-related requests through the shared Retrofit client and turns each reply into
 * calls on the AcceptTermsBack callback. Each method shows the loader and builds the request from
 * the device IMEI, the fixed value "2", the device time-zone id and a Bearer token, then enqueues
 * it. The asynchronous reply hides the loader and branches on the HTTP status: 200 goes to the
 * method's success callback, and 400 and 500 forward the server's "message" field. Transport
 * failures and exceptions escaping those branches send a JSON-wrapped message to
 * onApiErrorResponse.
 */
package com.milalio.activitymodule.termsAndConditions.presenter

import android.app.Activity
import android.util.Log

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * activity supplies the device IMEI and string resources; callback receives loader toggles,
 * successes and error messages from both requests.
 */
class TermsAcceptPresenter constructor(
    var activity: Activity,
    val callback: ApiCallBackInterFace.AcceptTermsBack
){
    fun acceptTermsApi(token: String ){
            // The loader is shown first, and both onFailure and onResponse hide it as their first
            // step.
            callback.showLoader1()
            val deviceIMEI = Utility.getDeviceIMEI(activity)
            // getDeviceIMEI must return non-null, since !! throws before the call is enqueued; the
            // token gets a "Bearer " prefix, so "abc" is sent as "Bearer abc".
            val call = RetrofitClient.getInstance().getApi().terms_accept(deviceIMEI!!,"2",TimeZone.getDefault().id,"Bearer $token")
            call.enqueue(object : Callback<JsonObject> {
                // Network or conversion failures hide the loader and report an error message to callback.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                    // The network_connection text is wrapped as {"message": ...} JSON, whereas the
                    // 400 and 500 branches pass the bare message string.
                    callback.onApiErrorResponse(JSONObject().put("message", activity.getString(R.string.network_connection)).toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // The outer catch turns exceptions not handled inside a branch, such as a
                    // missing 200 body or a non-JSON 400 body, into a generic JSON-wrapped error.
                    try {
                        callback.hideLoader1()
                        val statusCode = response.code()
                        if (statusCode == 200) {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onAcceptTermSuccess(jsonObject)
                        } else if (statusCode == 500) {
                            // For 500, any failure reading or parsing the error body is only
                            // printed, so no error callback is made in that case.
                            try {
                                val errorBody = response.errorBody()!!

                                val responseJson = JSONObject(errorBody.string())
                                val message500Server = responseJson.getString("message")
                                callback.onApiErrorResponse(message500Server)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else if (statusCode == 400) {
                            // The error body can be read only once, so it is kept in error for
                            // both logging and parsing; JSONObject(error) sits outside the inner
                            // try, so invalid JSON reaches the outer catch.
                            val errorBody = response.errorBody()!!
                            val error = errorBody.string()
                            Log.d("response400", error)
                            val responseJson = JSONObject(error)

                            try {
                                val message400Server =
                                    responseJson.getString("message")

                                callback.onApiErrorResponse(message400Server)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (statusCode == 401) {
                            // For 401 only the body object itself is logged, not its text, and no
                            // callback is made; unlisted status codes likewise end after hiding
                            // the loader.
                            try {
                                val errorBody = response.errorBody()!!

                                try {

                                    Log.d("ResponseInvalid", errorBody.toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onApiErrorResponse(JSONObject().put("message", "Something went wrong").toString())
                    }
                }
            })
    }

    /**
     * Same flow as acceptTermsApi against the content endpoint, with type passed first; a 200 body
     * reaches onAcceptTermDataSuccess as a JSON string rather than a JsonObject.
     */
    fun acceptTermsDataApi(token: String, type: String){
        callback.showLoader1()
        val deviceIMEI = Utility.getDeviceIMEI(activity)
        val call = RetrofitClient.getInstance().getApi().content(type,deviceIMEI!!,"2",TimeZone.getDefault().id,"Bearer $token")
        call.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(JSONObject().put("message", activity.getString(R.string.network_connection)).toString())
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    callback.hideLoader1()
                    val statusCode = response.code()
                    if (statusCode == 200) {
                        val jsonObject = response.body()!!
                        Log.d("response", jsonObject.toString())
                        callback.onAcceptTermDataSuccess(jsonObject.toString())
                    } else if (statusCode == 500) {
                        try {
                            val errorBody = response.errorBody()!!

                            val responseJson = JSONObject(errorBody.string())
                            val message500Server = responseJson.getString("message")
                            callback.onApiErrorResponse(message500Server)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (statusCode == 400) {
                        val errorBody = response.errorBody()!!
                        val error = errorBody.string()
                        Log.d("response400", error)
                        val responseJson = JSONObject(error)

                        try {
                            val message400Server =
                                responseJson.getString("message")

                            callback.onApiErrorResponse(message400Server)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (statusCode == 401) {
                        try {
                            val errorBody = response.errorBody()!!

                            try {

                                Log.d("ResponseInvalid", errorBody.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Anything thrown above, e.g. a missing 200 body or a non-JSON 400 body, is
                    // reported here with the generic message.
                    callback.onApiErrorResponse(JSONObject().put("message", "Something went wrong").toString())
                }
            }
        })
    }

}
