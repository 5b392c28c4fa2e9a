/*
 * Sends the signup form to the server's send-verification-code endpoint and turns the asynchronous
 * reply into calls on a ProgressCallback. getSendVerificationCode shows the loader, builds a form
 * map from the user fields plus the stored Firebase token, and enqueues a Retrofit call. On any
 * HTTP response the loader is hidden first. A 200 body is then passed on as raw JSON text through
 * onApiResponse, and 400, 401 and 500 error bodies are parsed for "message" and passed to
 * onApiErrorResponse. Other status codes hide the loader and send nothing further.
 */
package com.milalio.activitymodule.signup

import android.app.Activity
import android.util.Log

import com.milalio.MilaLio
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
 * Keeps no request state of its own, so each call to getSendVerificationCode starts an independent
 * request that reports to the same callback.
 */
class SignPresenter(var activity: Activity, val callback: ApiCallBackInterFace.ProgressCallback) {

    fun getSendVerificationCode(name: String, email: String, dial_code: String, country_code: String,
                                phone: String, password: String, confirmpass: String) {
        // Paired with hideLoader1, which is called both at the start of onResponse and in
        // onFailure.
        callback.showLoader1()
        val deviceIMEI = Utility.getDeviceIMEI(activity)
        val fireBaseToken = MilaLio.dataManager.fireBaseToken
        val param = HashMap<String, String>()
        param["name"] = name
        param["email"] = email
        param["dial_code"] = dial_code
        param["country_code"] = country_code
        param["phone"] = phone
        param["password"] = password
        param["confirmpass"] = confirmpass
        // The Firebase token comes from MilaLio.dataManager and travels in the same form map as
        // the user fields.
        param["device_token"] = fireBaseToken
        param["social_type"] = "0"


        val retrofitInterface = RetrofitClient.getInstance().api

        // The device id, the literal "2" and the default time zone id (for example
        // "Europe/London") go as separate arguments beside the form map.
        var calllogin: Call<JsonObject>?
        calllogin = retrofitInterface.sendVerificationCode(
            deviceIMEI!!, "2",
            TimeZone.getDefault().id,param
        )
        // Retrofit on Android delivers these callbacks on the main thread, so the callback may
        // update views directly.
        calllogin!!.enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Catches anything the branches throw, including a JSONException from the
                // callback's own parsing, and only prints it, so the UI sees just the loader
                // disappear.
                try {


                    // Hiding before the status switch means every status clears the loader,
                    // including codes with no branch.
                    callback.hideLoader1()
                    val statusCode: Int = response.code()

                    when (statusCode) {

                        200 -> {


                            // A null body makes this throw, which lands in the outer catch with no
                            // message sent.
                            val jsonObject = response.body()!!

                            Log.d("response", jsonObject.toString())
                            // The text is passed rather than the object, so the receiver parses it
                            // again.
                            callback.onApiResponse(jsonObject.toString())
                        }
                        500 -> {
                            try {
                                // The error body must be JSON with both "message" and
                                // "error_type". If either key is missing, the catch logs it and
                                // sends a general error message instead.
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                val message = jsonObject.getString("message")
                                val errorType = jsonObject.getString("error_type")


                                callback.onApiErrorResponse(message)

                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback.onApiErrorResponse("Something went wrong")
                            }
                        }
                        400 -> {
                            try {

                                // ResponseBody.string() consumes the stream and can be read only
                                // once, so it is kept in a variable for both logging and parsing.
                                val responsess = response.errorBody()!!.string()
                                Log.d("response400",responsess)
                                val jsonObject = JSONObject(responsess)
                                val message = jsonObject.getString("message")
                                val errorType = jsonObject.getString("error_type")

                                callback.onApiErrorResponse(message)

                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback.onApiErrorResponse("Something went wrong")
                            }


                        }
                        // Unlike 400 and 500, this branch needs only "message" in the error body.
                        401 -> {


                            try {
                                val responsess = response.errorBody()!!.string()
                                Log.d("ResponseInvalid", responsess)
                                callback.onApiErrorResponse(JSONObject(responsess).getString("message"))


                            } catch (e: Exception) {
                                // The inner try keeps an exception thrown by the callback itself
                                // from escaping; it is only printed.
                                try {
                                    e.printStackTrace()
                                    callback.onApiErrorResponse("Something went wrong")

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                        }
                    }

                } catch (e: Exception) {

                    e.printStackTrace()
                }
            }


            // A transport failure hides the loader and sends a no-connection message to the callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        })

    }

}
