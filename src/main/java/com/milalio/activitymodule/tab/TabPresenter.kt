/*
 * Sends two requests through the shared Retrofit client and reports each result to the one
 * callback passed in. `currentLoc` sends a bearer token, an address and coordinates, and
 * `appLaunch` sends a user id. Both methods also send the device id from `Utility`, the default
 * time zone id and the constant "2", then enqueue the call asynchronously and return at once. Each
 * response is routed by HTTP status, and transport failures send a localized network message. The
 * two methods share no state besides `activity` and `callback`, so they can be called in any
 * order.
 */
package com.milalio.activitymodule.tab

import android.app.Activity
import android.util.Log

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.TimeZone

class TabPresenter(
    var activity: Activity,
    val callback: ApiCallBackInterFace.CurrentLoc
) {

    /**
     * Prefixes the token with "Bearer " when passing it; `add`, `lat` and `lon` go through
     * unchanged as strings.
     */
    fun currentLoc(token: String, add: String, lat: String, lon: String) {
        // If this returns null, the `id!!` below throws in the caller before any request is
        // enqueued.
        val id = Utility.getDeviceIMEI(activity)
        val mApi = RetrofitClient.instance?.api
        val tz = TimeZone.getDefault()
        // An IANA id such as "Europe/London" is sent as-is, so the server sees the device's
        // current zone, not an offset.
        val timeZone = tz.id
        val call: Call<JsonObject>? =
            mApi!!.current_location(id!!, "2", timeZone, "Bearer $token", add, lat, lon)

        // The callback's methods run later. `onResponse` handles any HTTP status, and `onFailure`
        // handles transport errors such as no connectivity or a timeout.
        call!!.enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                try {
                    // Only 200, 400, 401 and 500 are handled. Any other status, such as 404, ends
                    // without a call on `callback`.
                    when (response.code()) {
                        200 -> {
                            // A 200 with an empty body makes `!!` throw. The outer catch swallows
                            // it, so no callback fires.
                            val jsonResponse: JsonObject = response.body()!!
                            Log.d("response", jsonResponse.toString())

                            callback.onCurrentLocSuccess(jsonResponse.toString())
                        }
                        500 -> {
                            val error = response.errorBody()!!.string()
                            // The error body is parsed as a JSON object, and its "message" is
                            // forwarded. For example, {"message":"Bad token"} passes "Bad token".
                            // A non-JSON body or a missing key throws and is swallowed below.
                            val jsonObject = JSONObject(error.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val errorr = response.errorBody()!!.string()
                            Log.d("response400", errorr.toString())
                            val jObjError = JSONObject(errorr.toString())
                            val message = jObjError.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        // For 401, the error body object is only logged, and no callback method is
                        // invoked.
                        401 -> {
                            try {
                                val error: String = response.errorBody()!!.toString()
                                Log.d("ResponseInvalid", error)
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
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    /**
     * Unlike `currentLoc`, this sends no auth token; `user_id` is the first argument. Responses
     * follow the same status handling, except that 200 goes to `onLaunchApiSuccess`.
     */
    fun appLaunch(user_id: String) {
        val id = Utility.getDeviceIMEI(activity)
        val mApi = RetrofitClient.instance?.api
        val tz = TimeZone.getDefault()
        val timeZone = tz.id
        val call: Call<JsonObject>? =
            mApi!!.launchApi(user_id, id!!, "2", timeZone)

        call!!.enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                try {
                    when (response.code()) {
                        200 -> {
                            val jsonResponse: JsonObject = response.body()!!
                            Log.d("response", jsonResponse.toString())
                            callback.onLaunchApiSuccess(jsonResponse.toString())
                        }
                        500 -> {
                            val error = response.errorBody()!!.string()
                            val jsonObject = JSONObject(error.toString())
                            val message = jsonObject.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        400 -> {
                            val errorr = response.errorBody()!!.string()
                            Log.d("response400", errorr.toString())
                            val jObjError = JSONObject(errorr.toString())
                            val message = jObjError.getString("message")
                            callback.onApiErrorResponse(message)
                        }
                        401 -> {
                            try {
                                val error: String = response.errorBody()!!.toString()
                                Log.d("ResponseInvalid", error)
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
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }
}
