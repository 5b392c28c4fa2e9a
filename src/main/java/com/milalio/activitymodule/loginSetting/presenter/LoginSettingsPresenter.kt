/*
 * Sends a login-settings update (email, mobile number with dial code, new and confirmed password)
 * to the server and reports the outcome through the callback given at construction.
 * callResetPasswordApi shows the loader, builds the form map and enqueues the Retrofit call. The
 * response or failure arrives later, hides the loader and is routed by HTTP status to the success
 * or error callback.
 */
package com.milalio.activitymodule.loginSetting.presenter

import android.app.Activity
import android.util.Log
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.milalio.retrofitmodule.Retrointerface
import com.google.gson.JsonObject
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginSettingsPresenter(var activity: Activity, val callback: ApiCallBackInterFace.LoginSettingsCallBack) {

    fun callResetPasswordApi(
        email: String,
        mob: String,
        dialcode: String,
        pwd: String,
        cpwd: String,
        token: String,
        type: String
    ) {
        callback.showLoader1()
        // This id is force-unwrapped when the call is built, so a null here throws before anything
        // is enqueued.
        val deviceId: String? = Utility.getDeviceIMEI(activity)
        val param: HashMap<String, String> = HashMap<String, String>()
        param["email"] = email
        param.put("mobile_number", mob)
        param.put("dial_code", dialcode)
        param.put("new_password", pwd)
        param.put("confirm_password", cpwd)
        val apiInterface: Retrointerface =
            RetrofitClient.getInstance().api
        // The argument order is: type, device id, a fixed "2", the default time-zone id (for
        // example "Asia/Kolkata"), the token prefixed with "Bearer ", then the form map.
        apiInterface.loginSettings(
            type,
            deviceId!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
            param
        )
            .enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    try {
                        // The loader is hidden before any parsing, so it closes even when a later
                        // step throws.
                        callback.hideLoader1()
                        // Statuses other than 200, 400, 401 and 500 reach no callback, so the
                        // caller only sees the loader close.
                        when (response.code()) {
                            200 -> {
                                var result: JsonObject? = response.body() as JsonObject
                                Log.d("response", result.toString())
                                callback.onLoginSettingSuccess(result.toString())
                            }
                            400 -> {
                                // errorBody().string() consumes the stream, so each branch reads
                                // it only once.
                                val errorBody: String = response.errorBody()!!.string()
                                Log.d("response400", errorBody)
                                callback.onApiErrorResponse(errorBody)
                            }
                            // A 401 is logged and its body is sent to the error callback.
                            401 -> {
                                try {
                                    val result: String = response.errorBody()!!.string()
                                    Log.d("ResponseInvalid", result)
                                    callback.onApiErrorResponse(result)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            500 -> {
                                val errorBody: String = response.errorBody()!!.string()
                                // The body must look like {"errors":[{"message":...}]}. The raw
                                // body goes out first and then the first error's message. If
                                // "errors" is missing, the throw comes after the first callback.
                                val jsonResponse = JSONObject(errorBody)
                                callback.onApiErrorResponse(errorBody)
                                val arr: JSONArray = jsonResponse.getJSONArray("errors")
                                val obj: JSONObject = arr.getJSONObject(0)
                                val errorMessage: String = obj.getString("message")
                                callback.onApiErrorResponse(errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Network failures use the same error callback as server errors, carrying the
                    // string built by Utility.networkErrorJson.
                    callback.hideLoader1()
                    callback.onApiErrorResponse(Utility.networkErrorJson(activity))

                }
            })
    }

}
