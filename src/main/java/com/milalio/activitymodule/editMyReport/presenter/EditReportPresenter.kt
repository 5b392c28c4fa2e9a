/*
 * Sends edit and delete requests for a user's report through Retrofit and passes each outcome to
 * an EditMyReportCallBack. Each method shows the loader and enqueues an asynchronous call. The
 * call carries the report id, the device id, a fixed "2", the default time-zone id and a bearer
 * token. The response handler hides the loader, then sorts the result by status code. A 200 body
 * goes to the matching success callback as a string. For 400, 404 and 500, the error body's
 * "message" goes to onApiErrorResponse. Transport failures send a localized network string
 * instead. No state is kept between calls, so the two methods can be called in any order.
 */
package com.milalio.activitymodule.editMyReport.presenter

import android.app.Activity
import android.util.Log
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.Objects
import java.util.TimeZone
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is used only to read the device id and the network error string, so it must stay
 * valid until the enqueued callbacks run.
 */
class EditReportPresenter(var activity: Activity, val callback: ApiCallBackInterFace.EditMyReportCallBack) {


    /*Api call of edit report */
    fun editReportApiCalling(
        crime_category_id: String,
        location: String,
        city: String,
        state: String,
        country: String,
        latitude: String,
        longitude: String,
        attachments: String,
        date: String,
        time: String,
        details: String,
        reported_as: String,
        field_type: String,
        full_name: String,
        gender: String,
        age: String,
        ethnicity: String,
        is_found: String,
        registration: String,
        make: String,
        model: String,
        colordata: String,
        token: String,
        reportID: String,
        hash_tag:String
    ) {
        // The !! in the request below throws if this is null, and it throws after showLoader1 has
        // already run.
        val deviceId = Utility.getDeviceIMEI(activity)
        val firebasetoken = MilaLio.dataManager.fireBaseToken
        callback.showLoader1()
        // Every value is sent as a string under the key the backend reads. The map key differs
        // from the parameter name in one case: colordata "Red" goes out as color=Red. The map also
        // adds device_token from the stored Firebase token and a fixed social_type of "0".
        val data = HashMap<String, String>()
        data["crime_category_id"] = crime_category_id
        data["location"] = location
        data["city"] = city
        data["state"] = state
        data["country"] = country
        data["latitude"] = latitude
        data["longitude"] = longitude
        data["attachments"] = attachments
        data["date"] = date
        data["time"] = time
        data["details"] = details
        data["reported_as"] = reported_as
        data["field_type"] = field_type
        data["full_name"] = full_name
        data["gender"] = gender
        data["age"] = age
        data["ethnicity"] = ethnicity
        data["is_found"] = is_found
        data["registration"] = registration
        data["make"] = make
        data["model"] = model
        data["color"] = colordata
        data["device_token"] = firebasetoken
        data["social_type"] = "0"
        data["hash_tag"] = hash_tag
        // Arguments go out in this order: report id, device id, "2", time-zone id, then auth. For
        // token "abc" and zone "Europe/London", these are reportID, deviceId, "2",
        // "Europe/London", "Bearer abc", followed by the field map.
        RetrofitClient.getInstance().api.editReport(
            reportID,
            deviceId!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
            data,
        ).enqueue(object : Callback<JsonObject?> {
            // hideLoader1 runs first, so the loader is cleared for every status code, including
            // codes that match no branch below.
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                try {
                    callback.hideLoader1()
                    if (response.code() == 200) {
                        // A null body makes requireNonNull throw. The outer catch logs that, and
                        // no success callback is sent.
                        val data = Objects.requireNonNull(response.body()).toString()
                        callback.onSuccessEditMyReport(data)
                    } else if (response.code() == 404) {
                        val errorResponse = Objects.requireNonNull(response.errorBody())!!.string()
                        // getString throws if the error body is not JSON or has no "message" key.
                        // In that case the outer catch logs it, and the caller receives no error
                        // callback.
                        val jsonRESULTS = JSONObject(errorResponse.toString())
                        val msg = jsonRESULTS.getString("message")
                        callback.onApiErrorResponse(msg)
                    } else if (response.code() == 500) {
                        val errorResponse = Objects.requireNonNull(response.errorBody())!!.string()
                        val jsonRESULTS = JSONObject(errorResponse.toString())
                        val msg = jsonRESULTS.getString("message")
                        callback.onApiErrorResponse(msg)
                    } else if (response.code() == 400) {
                        val errorResponse = Objects.requireNonNull(response.errorBody())!!.string()
                        val jsonRESULTS = JSONObject(errorResponse)
                        val msg = jsonRESULTS.getString("message")
                        callback.onApiErrorResponse(msg)
                    } else if (response.code() == 401) {
                        // Only logs the error body object without reading its content, and sends
                        // no callback. The caller sees the loader hidden and nothing else.
                        try {
                            val errorBody = Objects.requireNonNull(response.errorBody())
                            Log.d("ResponseInvalid", errorBody.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    // Catches parsing and null failures from every branch, so they are logged
                    // rather than thrown on the callback thread.
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
                }

            }

            // Covers network and conversion failures. The loader is hidden and the caller gets
            // a network error message.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }


    /*Api call of delete report */
    fun delteReportApiCall(token: String, reportID: String) {
        // Same flow as the edit call, but the delete request carries only the path id and headers,
        // with no field map or Firebase token.
        val deviceId = Utility.getDeviceIMEI(activity)
        callback.showLoader1()
        RetrofitClient.getInstance().api.deleteReportApi(
            reportID,
            deviceId!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
        ).enqueue(object : Callback<JsonObject?> {
            // Status handling matches the edit response, except that a 200 body goes to
            // onSuccessDeleteReport.
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                try {
                    callback.hideLoader1()
                    if (response.code() == 200) {
                        val data = Objects.requireNonNull(response.body()).toString()
                        callback.onSuccessDeleteReport(data)
                    } else if (response.code() == 404) {
                        // As in the edit handler, a 404 body without a "message" field falls
                        // through to the catch and is only logged.
                        val errorResponse = Objects.requireNonNull(response.errorBody())!!.string()
                        val jsonRESULTS = JSONObject(errorResponse.toString())
                        val msg = jsonRESULTS.getString("message")
                        callback.onApiErrorResponse(msg)
                    } else if (response.code() == 500) {
                        val errorResponse = Objects.requireNonNull(response.errorBody())!!.string()
                        val jsonRESULTS = JSONObject(errorResponse.toString())
                        val msg = jsonRESULTS.getString("message")
                        callback.onApiErrorResponse(msg)
                    } else if (response.code() == 400) {
                        val errorResponse = Objects.requireNonNull(response.errorBody())!!.string()
                        val jsonRESULTS = JSONObject(errorResponse)
                        val msg = jsonRESULTS.getString("message")
                        callback.onApiErrorResponse(msg)
                    } else if (response.code() == 401) {
                        try {
                            // As in the edit handler, a 401 only logs and leaves the caller
                            // without a message.
                            val errorBody = Objects.requireNonNull(response.errorBody())
                            Log.d("ResponseInvalid", errorBody.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
                }

            }

            // A network or conversion failure hides the loader and reports the same localized
            // network string as the edit call.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }
}
