/*
 * Sends five account requests through the shared Retrofit client: sign-up confirmation by email or
 * by phone, contact-change verification, sending a verification code, and a login-settings
 * password reset. Each method first calls showLoader1 and builds a string map of form fields. It
 * then passes the value from Utility.getDeviceIMEI, the constant "2" and the default time zone id
 * to the API call, and enqueues it. The asynchronous callback hides the loader and routes by HTTP
 * status. A 200 body goes to a success method chosen per operation, and 400, 401 and 500 go to
 * onApiErrorResponse. A transport failure also hides the loader and reports
 * Utility.networkErrorJson(activity) as the error.
 */
package com.milalio.activitymodule.confirmcode

import android.app.Activity
import android.util.Log

import com.milalio.MilaLio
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
 * All outcomes of every request go to the single callback passed in here, so the screen that
 * implements ApiCallBackInterFace.ConfirmationCodeProcessInterface must handle the loader and both
 * response paths.
 */
class ConfirmationCodePresenter(activity: Activity, val callback: ApiCallBackInterFace.ConfirmationCodeProcessInterface) {

    /**
     * The activity looks up the device id and the no-connection text.
     */
    var activity: Activity = activity

    /**
     * Confirms an email sign-up by posting name, email, both passwords, the Firebase device token,
     * social_type "0" and the entered verify_code to signupVerifyCode. A 200 body is passed as a
     * JSON string to onApiResponse.
     */
    fun signUpApiForEmail(name: String, email: String,
                          password: String, confirmpass: String, verify_code: String) {
        callback.showLoader1()
        // If this returns null, the !! in the call below throws out of this method before any
        // request is queued, and showLoader1 has already run by then.
        val deviceId = Utility.getDeviceIMEI(activity)
        val devicetoken = MilaLio.dataManager.fireBaseToken
        val params = HashMap<String, String>()
        params["name"] = name
        params["email"] = email
        params["password"] = password
        params["confirmpass"] = confirmpass
        params["device_token"] = devicetoken
        params["social_type"] = "0"
        params["verify_code"] = verify_code
        RetrofitClient.getInstance().api.signupVerifyCode(deviceId!!,
                "2",
                TimeZone.getDefault().id, params
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {
                // Any exception thrown in the branches below, such as a !! on a missing body or a
                // JSON parse error, is printed here and then dropped. In that case no
                // onApiResponse or onApiErrorResponse call is made for this response.
                try {
                    callback.hideLoader1()
                    // Only four status codes are matched. A 403 or 404, for example, runs
                    // hideLoader1 and nothing else, so the screen gets no result call.
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onApiResponse(jsonObject.toString())
                        }
                        400 -> {
                            // OkHttp's ResponseBody.string() consumes the stream, so the error
                            // body is read exactly once into a local and that copy is both logged
                            // and forwarded.
                            val errorStr = response.errorBody()!!.string()
                            Log.d("response400", errorStr)
                            callback.onApiErrorResponse(errorStr)
                        }
                        401 -> {
                            // The inner try handles a failure while reading the 401 body right
                            // here, so it never reaches the outer catch. Either way no error
                            // callback fires.
                            try {
                                val errorStr = response.errorBody()!!.string()
                                Log.d(
                                        "ResponseInvalid",
                                        errorStr
                                )
                                callback.onApiErrorResponse(errorStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        500 -> {
                            // When there is no error body, the !! throws. The outer catch
                            // absorbs it.
                            val errorB = response.errorBody()!!.string()
                            // The raw body is parsed before the callback runs. A plain-text or
                            // HTML 500 body makes the JSONObject constructor throw, and then
                            // onApiErrorResponse is never reached.
                            val jObjError = JSONObject(errorB)
                            callback.onApiErrorResponse(errorB)
                            // This runs after the raw body has already been delivered. A body
                            // without errors[0].message throws into the outer catch, but by then
                            // the screen has already been notified.
                            jObjError.getJSONArray("errors").getJSONObject(0).getString("message")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a transport failure the loader is hidden and the failure message goes to
            // onApiErrorResponse.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Log.e("", "")
                callback.hideLoader1()
                callback.onApiErrorResponse(Utility.networkErrorJson(activity))
            }
        })
    }

    /**
     * Uses the same signupVerifyCode endpoint and the same fixed fields as the email path. Here
     * dial_code and phone replace email, and success still goes to onApiResponse.
     */
    fun signUpApiForPhone(name: String, dial_code: String, phone: String,
                          password: String, confirmpass: String, verify_code: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        val devicetoken = MilaLio.dataManager.fireBaseToken
        val params = HashMap<String, String>()
        params["name"] = name
        params["dial_code"] = dial_code
        params["phone"] = phone
        params["password"] = password
        params["confirmpass"] = confirmpass
        params["device_token"] = devicetoken
        params["social_type"] = "0"
        params["verify_code"] = verify_code
        // Same precondition as the email path: a null device id throws here, after the loader has
        // been shown.
        RetrofitClient.getInstance().api.signupVerifyCode(deviceId!!,
                "2",
                TimeZone.getDefault().id, params
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.onApiResponse(jsonObject.toString())
                        }
                        // Unlike the email path, this branch forwards only the top-level "message"
                        // string rather than the raw body. For example, {"message":"Wrong
                        // code","error_type":"x"} makes the screen receive "Wrong code".
                        400 -> {
                            val errorB = response.errorBody()!!.string()
                            Log.d("response400", errorB)
                            val jsonObject = JSONObject(errorB)
                            val message: String = jsonObject.getString("message")
                            // The result is not kept, but getString throws when "error_type" is
                            // absent. So a 400 body that has "message" but lacks "error_type" ends
                            // in the outer catch and no error callback is made.
                            jsonObject.getString("error_type")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                val errorStr = response.errorBody()!!.string()
                                Log.d(
                                        "ResponseInvalid",
                                        errorStr
                                )
                                callback.onApiErrorResponse(errorStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The phone path expects its 500 body to be shaped like its 400 body, with
                        // top-level message and error_type. The other methods instead forward the
                        // raw body and read an errors array.
                        500 -> {
                            val errorB = response.errorBody()!!.string()
                            val jsonObject = JSONObject(errorB)
                            val message: String = jsonObject.getString("message")
                            jsonObject.getString("error_type")
                            callback.onApiErrorResponse(message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // As with the email path, a transport failure reports the network error JSON built
            // from the activity, not the Throwable's own message.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Log.e("", "")
                callback.hideLoader1()
                callback.onApiErrorResponse(Utility.networkErrorJson(activity))
            }
        })
    }

    /**
     * Verifies a changed contact for an already signed-in user. It sends email, dial_code,
     * mobile_number and verification_code without the Firebase token, and passes the session token
     * as a Bearer value. A 200 body goes to changeVerificationApi instead of onApiResponse.
     */
    fun changeVerificationApiCalling(email: String, dial_code: String, mob: String, verificationCode: String, token: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        val params = HashMap<String, String>()
        params["email"] = email
        params["dial_code"] = dial_code
        params["mobile_number"] = mob
        params["verification_code"] = verificationCode
        RetrofitClient.getInstance().api.changeVerifyApi(deviceId!!,
                "2",
                TimeZone.getDefault().id,
                "Bearer $token", params
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            // The success result is delivered through changeVerificationApi, so
                            // screens that only implement onApiResponse handling will not see this
                            // outcome.
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.changeVerificationApi(jsonObject.toString())
                        }
                        400 -> {
                            val errorStr = response.errorBody()!!.string()
                            Log.d(
                                    "response400",
                                    errorStr
                            )
                            callback.onApiErrorResponse(errorStr)
                        }
                        401 -> {
                            try {
                                val errorStr = response.errorBody()!!.string()
                                Log.d(
                                        "ResponseInvalid",
                                        errorStr
                                )
                                callback.onApiErrorResponse(errorStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        500 -> {
                            val errorStr = response.errorBody()!!.string()
                            val jsonObject = JSONObject(errorStr)
                            callback.onApiErrorResponse(errorStr)
                            // A 500 body must look like {"errors":[{"message":"..."}]}. Only the
                            // raw body goes to onApiErrorResponse; this first message is read but
                            // not forwarded.
                            val errorMessage: String = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a transport failure the loader is hidden and the shared network error JSON is
            // reported. Unlike the sign-up paths, nothing is logged first.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(Utility.networkErrorJson(activity))
            }
        })
    }

    /**
     * Asks the server to send a verification code. It carries the sign-up fields plus
     * country_code, with both email and phone details together and no verify_code. A 200 body goes
     * to sendVerificationApi.
     */
    fun getSendVerificationCode(name: String, email: String, dial_code: String, country_code: String, phone: String,
                                password: String, confirmpass: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        val devicetoken = MilaLio.dataManager.fireBaseToken
        val params = HashMap<String, String>()
        params["name"] = name
        params["email"] = email
        params["dial_code"] = dial_code
        params["country_code"] = country_code
        params["phone"] = phone
        params["password"] = password
        params["confirmpass"] = confirmpass
        params["device_token"] = devicetoken
        params["social_type"] = "0"
        // Goes to sendVerificationCode instead of signupVerifyCode, but passes the device id, "2"
        // and the time zone id in the same order as the other calls.
        RetrofitClient.getInstance().api.sendVerificationCode(
                deviceId!!,
                "2",
                TimeZone.getDefault().id, params
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val jsonObject = response.body()!!
                            Log.d(
                                    "response",
                                    jsonObject.toString()
                            )
                            callback.sendVerificationApi(jsonObject.toString())
                        }
                        400 -> {
                            val errorStr = response.errorBody()!!.string()
                            Log.d(
                                    "response400",
                                    errorStr
                            )
                            callback.onApiErrorResponse(errorStr)
                        }
                        401 -> {
                            try {
                                val errorStr = response.errorBody()!!.string()
                                Log.d(
                                        "ResponseInvalid",
                                        errorStr
                                )
                                callback.onApiErrorResponse(errorStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        500 -> {
                            // The raw 500 body is forwarded first, so the screen gets it even when
                            // the errors-array lookup on the next line throws into the outer
                            // catch.
                            val errorStr = response.errorBody()!!.string()
                            val jsonObject = JSONObject(errorStr)
                            callback.onApiErrorResponse(errorStr)
                            val errorMessage: String = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(Utility.networkErrorJson(activity))
            }
        })
    }

    /**
     * Sets a new password through loginSettings. The caller's type string is passed through
     * unchanged as the first argument, ahead of the device id, and the token is sent as a Bearer
     * value.
     */
    fun callResetPasswordApi(email: String, mob: String, dial_code: String, pwd: String, cpwd: String, token: String,
                             type: String) {
        callback.showLoader1()
        val deviceId = Utility.getDeviceIMEI(activity)
        val params = HashMap<String, String>()
        // new_password and confirm_password go to the server as given. Whether they match is not
        // checked here, so a mismatch can only come back as a 400 or 500 error body.
        params["email"] = email
        params["mobile_number"] = mob
        params["dial_code"] = dial_code
        params["new_password"] = pwd
        params["confirm_password"] = cpwd
        // The arguments are positional, so their order must match the loginSettings declaration.
        // Here type comes before the device id, unlike the other requests.
        RetrofitClient.getInstance().api.loginSettings(type,
                deviceId!!,
                "2",
                TimeZone.getDefault().id,
                "Bearer $token", params
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            // A 200 body goes to sendVerificationLoginSettingApi, a success method
                            // separate from the ones the other four requests use.
                            val jsonObject = response.body()!!
                            Log.d("response", jsonObject.toString())
                            callback.sendVerificationLoginSettingApi(jsonObject.toString())
                        }
                        400 -> {
                            val str = response.errorBody()!!.string()
                            Log.d("response400", str)
                            callback.onApiErrorResponse(str)
                        }
                        401 -> {
                            try {
                                val errorStr = response.errorBody()!!.string()
                                Log.d(
                                        "ResponseInvalid",
                                        errorStr
                                )
                                callback.onApiErrorResponse(errorStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        500 -> {
                            // As in the other raw-forwarding branches, onApiErrorResponse receives
                            // the body before the errors[0].message lookup. A body lacking that
                            // array still reaches the screen, and the exception is then printed by
                            // the outer catch.
                            val errorStr = response.errorBody()!!.string()
                            val jsonObject = JSONObject(errorStr)
                            callback.onApiErrorResponse(errorStr)
                            val errorMessage: String = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a transport failure the loader is hidden and the network error JSON from Utility
            // is reported through the same error method the HTTP error branches use.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(Utility.networkErrorJson(activity))
            }
        })
    }
}
