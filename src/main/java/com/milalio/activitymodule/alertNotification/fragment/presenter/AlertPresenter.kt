/*
 * Fetches alert lists from the server for a screen behind ApiCallBackInterFace.AlertListModule,
 * either a page chosen by limit and offset or the page at a given URL. Both methods follow one
 * path: show the loader, build an authenticated request from the device IMEI, the default time
 * zone id and a bearer token, and enqueue it with Retrofit. When the reply arrives, each method
 * hides the loader and turns the response into a success or error callback. Status 200 sends the
 * body as JSON text, while 400, 401 and 500 error bodies are parsed per status, differently in
 * each method.
 */
package com.milalio.activitymodule.alertNotification.fragment.presenter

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
 * activity is used for the IMEI lookup and the network error string; callback gets the loader
 * toggles and the results and errors this class reports.
 */
class AlertPresenter(var activity: Activity, val callback: ApiCallBackInterFace.AlertListModule) {


    /**
     * limit and offset go into the request map unchanged; the "" + only builds a new string from
     * them.
     */
    fun getAlertList(token: String, limit: String, offset: String) {
        callback.showLoader1()
        val iemi_no = Utility.getDeviceIMEI(activity)
        val data = HashMap<String, String>()
        data.put("limit", "" + limit)
        data.put("offset", "" + offset)

        val apiInterface = RetrofitClient.getInstance().api

        // A null IMEI throws at !! before the call is enqueued, after the loader is shown, so
        // hideLoader1 is not reached here.
        val call = apiInterface.alertListApi(iemi_no!!, "2", TimeZone.getDefault().id, "Bearer $token", data)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Hiding first ends the loader on every reply, including statuses with no branch
                // below, such as 404, which then get no other callback.
                callback.hideLoader1()
                try {
                    when (response.code()) {
                        200 -> {
                            // A null body throws here and is reported as the general error from
                            // the outer catch.
                            val user = response.body()!!
                            Log.d("response", user.toString())
                            callback.onSuccessOfAlertlist(user.toString())
                        }
                        500 -> {
                            val respo = response.errorBody()!!.string()
                            val jsonObject = JSONObject(respo)
                            // A 500 body must have the shape {"errors":[{"message":...}]}. Any
                            // other shape throws and is reported from the catch below.
                            val message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val respo400 = response.errorBody()!!.string()
                            Log.d("response400", respo400)
                            // A 400 body must be a JSON object with a top-level "message";
                            // anything else falls to the outer catch.
                            callback.onApiErrorResponse(JSONObject(respo400).getString("message"))
                        }
                        // A 401 is logged and its body's "message" is passed to the callback.
                        401 -> {
                            // This inner try keeps a bad 401 body from reaching the outer catch,
                            // so it is only printed and no error callback is made.
                            try {
                                val responseIvalid = response.errorBody()!!.string()
                                Log.d("ResponseInvalid", responseIvalid)
                                callback.onApiErrorResponse(JSONObject(responseIvalid).getString("message"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // A transport failure hides the loader and reports the error to the callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }


    /**
     * Loads the page at url, passed whole to myReporListWithLink, and reports success through
     * onNextTimeListSuccess instead of the alert list callback.
     */
    fun nextTimeLine(token: String, url: String) {
        callback.showLoader1()

        val iemi_no = Utility.getDeviceIMEI(activity)


        val apiInterface = RetrofitClient.getInstance().api

        val call = apiInterface.myReporListWithLink(
            iemi_no!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
            url
        )
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    when (response.code()) {
                        200 -> {
                            val user = response.body()!!
                            Log.d("response", user.toString())
                            callback.onNextTimeListSuccess(user.toString())
                        }
                        500 -> {
                            val respo = response.errorBody()!!.string()
                            val jsonObject = JSONObject(respo.toString())
                            // Unlike getAlertList, a 500 body here is read from a top-level
                            // "message", not from an errors array.
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val respo400 = response.errorBody()!!.string()
                            Log.d("response400", respo400)
                            val jsonObject = JSONObject(respo400.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                // A 401 only logs the error body object, not its text, and makes
                                // no callback, so the screen sees the loader hidden with no
                                // result.
                                val responseIvalid = response.errorBody()!!
                                Log.d("ResponseInvalid", responseIvalid.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The fixed text covers any JSON or null failure inside the branches above.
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
