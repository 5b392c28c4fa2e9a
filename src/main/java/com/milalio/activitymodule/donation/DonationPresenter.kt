/*
 * Sends a donation request through the shared Retrofit client and routes the result to a
 * DontionCallBack. donationApi shows the loader, builds the call from the device id, a fixed "2",
 * the default time zone id, a bearer token and the amount, then enqueues it. Both the failure and
 * the response paths hide the loader. A 200 body goes to onDonationSuccess as a JSON string, and
 * the "message" of a 400 or 500 error body goes to onApiErrorResponse.
 */
package com.milalio.activitymodule.donation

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

import java.util.Objects
import java.util.TimeZone

class DonationPresenter constructor(
        var activity: Activity,
        val callback: ApiCallBackInterFace.DontionCallBack
) {

    fun donationApi(amount: String, token: String) {
        callback.showLoader1()

        // The `!!` throws if no device id is returned, so in that case the request is never made.
        val id = Utility.getDeviceIMEI(activity)
        val client = RetrofitClient.getInstance().api
        // The raw token gets the "Bearer " prefix here; the time zone is sent as its id, for
        // example "Europe/London".
        var callReportCategoryCall = client.donationApi(id!!, "2", TimeZone.getDefault().id, "Bearer $token",amount)
        callReportCategoryCall.enqueue(object : Callback<JsonObject> {
            // On a network failure only the loader is hidden; the callback gets no error message.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()


            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // The loader is hidden before the status is handled, so it closes even if the
                    // parsing below throws.
                    callback.hideLoader1()
                    // Any other status, such as 403 or 404, matches no branch and produces no
                    // callback.
                    when (response.code()) {

                        200 -> {
                            // An empty body makes requireNonNull throw, and the outer catch takes
                            // it.
                            val resObj = Objects.requireNonNull<JsonObject>(response.body())
                            val res = resObj.toString()
                            Log.d("response",res)
                            callback.onDonationSuccess(res)
                        }
                        500 -> {

                            // A missing "message" key makes getString throw JSONException, which
                            // the outer catch handles.
                            val resObj = response.errorBody()!!.string()
                            val obj = JSONObject(resObj)
                            val sendPhoneNumberBean = obj.getString("message")
                            callback.onApiErrorResponse(sendPhoneNumberBean)

                        }
                        400 -> {

                            val resObj = response.errorBody()!!.string()
                            Log.d("response400",resObj)
                            val obj = JSONObject(resObj)
                            val sendPhoneNumberBean = obj.getString("message")
                            callback.onApiErrorResponse(sendPhoneNumberBean)

                        }

                        // A 401 is only logged, and no callback is made.
                        401 -> {
                            try {
                                val invalidtokenResponse = response.errorBody()
                                Log.d("ResponseInvalid", invalidtokenResponse!!.toString())

                            } catch (e: Exception) {
                                try {
                                    e.printStackTrace()


                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }

                            }

                        }
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or from the callbacks, including JSONException
                    // thrown by onDonationSuccess, is printed here and goes no further.
                    e.printStackTrace()
                }
            }
        })
    }

}
