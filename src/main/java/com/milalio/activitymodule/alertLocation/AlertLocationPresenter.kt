/*
 * Calls the alert-location endpoints of the shared Retrofit client (list, add with an id, delete
 * by id, and clear all) and turns each reply into calls on the injected callback. Every method
 * follows the same order: showLoader1, read the device IMEI from the activity, prefix the token
 * with "Bearer ", then enqueue the request with "2" and the default time zone id. Every completion
 * path calls hideLoader1 before any other callback method, and then the HTTP status picks the
 * callback. The list and clear calls report the parsed "message" of an error body, while add and
 * delete pass the whole body on.
 */
package com.milalio.activitymodule.alertLocation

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
 * The activity is used for the IMEI lookup and for string resources. The callback receives the
 * loader toggles, the success JSON and the error text for every request.
 */
class AlertLocationPresenter(
    var activity: Activity,
    val callback: ApiCallBackInterFace.AlerLocationCallBack
) {

    /**
     * Fetches the saved alert locations. Success goes to onSuccesPushAlert, which the add request
     * also uses, so one callback method receives both replies.
     */
    fun alertLocationListApi(token: String) {
        callback.showLoader1()

        // getDeviceIMEI needs the activity. The !! below requires a non-null result, and a null
        // one throws on the calling thread before any request is sent.
        val imei = Utility.getDeviceIMEI(activity)

        // A token "abc" becomes "Bearer abc".
        val tokenBearer = "Bearer $token"

        // Kotlin binds these arguments by position, so they follow the order locationList
        // declares: the IMEI, "2", the default zone id (such as "Asia/Kolkata"), then the bearer
        // string.
        val userAdd: Call<JsonObject> =
            RetrofitClient.getInstance().api.locationList(
                imei!!,
                "2",
                TimeZone.getDefault().id,
                tokenBearer,
            )

        // enqueue returns at once. The result arrives later, in onFailure for transport or
        // conversion errors or in onResponse for any HTTP status.
        userAdd.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e("", "")
                callback.hideLoader1()
                // The screen receives the raw Throwable text here, not JSON.
                callback.onApiErrorResponse(t.toString())
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {

                    // Because the loader is hidden first, it stays hidden even when a later step
                    // throws or the status matches no branch.
                    callback.hideLoader1()

                    // Only 200, 400, 401 and 500 are handled. Any other code, such as 404, ends
                    // here with only the loader hidden.
                    when (response.code()) {
                        200 -> {
                            // The body is passed on as JSON text. A null body makes !! throw, and
                            // the outer catch then reports the generic message.
                            val result = response.body()!!.toString()
                            Log.d("response", result.toString())
                            callback.onSuccesPushAlert(result)
                        }
                        500 -> {
                            // string() reads the body stream only once, so the text is kept in
                            // errorJson rather than read again.
                            val errorJson = response.errorBody()!!.string()
                                .toString()

                            // A body that is not JSON, or lacks "message", throws JSONException.
                            // The outer try catches it and reports it.
                            val jsonErrorObj = JSONObject(errorJson)

                            val errorResponse = jsonErrorObj.getString("message")

                            callback.onApiErrorResponse(errorResponse)
                        }
                        400 -> {
                            val errorJson = response.errorBody()!!.string()
                            Log.d("response400", errorJson)

                            val jsonErrorObj = JSONObject(errorJson.toString())

                            // For an error body {"message":"Invalid radius"}, the screen receives
                            // just Invalid radius.
                            val errorResponse = jsonErrorObj.getString("message")
                            callback.onApiErrorResponse(errorResponse)
                        }

                        // A 401 is only logged, and the screen gets no callback beyond the hidden
                        // loader.
                        401 -> {
                            try {

                                Log.d(
                                    "ResponseInvalid",
                                    response.errorBody()!!.toString()
                                )

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception above, such as a null body or a missing "message" key, ends in
                    // this fixed text instead.
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })

    }

    /**
     * Sends one alert location together with its id. Every value is a string, including the
     * coordinates, the radius and the two alert-status flags.
     */
    fun AddAlertLocationApiCalling(
        id: String,
        title: String,
        address: String,
        street: String,
        suburb: String,
        latitude: String,
        longitude: String,
        push_alert_status: String,
        email_alert_status: String,
        location_radius: String,
        token: String
    ) {
        callback.showLoader1()
        val imei = Utility.getDeviceIMEI(activity)

        val tokenBearer = "Bearer $token"

        // The keys are the names the server receives. The id travels as its own argument, not in
        // this map.
        val fieldMap = HashMap<String, String>()
        fieldMap["title"] = title
        fieldMap["address"] = address
        fieldMap["street"] = street
        fieldMap["suburb"] = suburb
        fieldMap["latitude"] = latitude
        fieldMap["longitude"] = longitude
        fieldMap["push_alert_status"] = push_alert_status
        fieldMap["email_alert_status"] = email_alert_status
        fieldMap["location_radius"] = location_radius

        // The map is the last argument. It comes after the same IMEI, "2", zone id and bearer
        // values that the other requests send.
        val userAdd: Call<JsonObject> = RetrofitClient.getInstance().api.AlertLocation(
            id,
            imei!!,
            "2",
            TimeZone.getDefault().id,
            tokenBearer,
            fieldMap
        )
        userAdd.enqueue(object : Callback<JsonObject> {
            // On a network failure the loader is hidden and the error reaches the callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e("onFailure", "" + t.message)
                t.printStackTrace()
                callback.hideLoader1()
                // The network_connection text is wrapped as {"message": ...}, the same shape as a
                // server error body, so screens read both the same way.
                callback.onApiErrorResponse(JSONObject().put("message", activity.getString(R.string.network_connection)).toString())
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {

                    callback.hideLoader1()

                    when (response.code()) {
                        200 -> {
                            val result = response.body()!!.toString()
                            Log.d("response", result.toString())
                            // The whole reply JSON goes to onSuccesPushAlert, and nothing is
                            // parsed here.
                            callback.onSuccesPushAlert(result)
                        }

                        500 -> {
                            val errorJson = response.errorBody()!!.string()
                                .toString()

                            // The whole error body is reported once; the screens read its
                            // "message".
                            callback.onApiErrorResponse(errorJson.toString())
                        }

                        400 -> {
                            val errorJson = response.errorBody()!!.string()
                            Log.d("response400", errorJson)
                            callback.onApiErrorResponse(errorJson.toString())
                        }

                        // As in the list call, a 401 is only logged.
                        401 -> {
                            try {

                                Log.d(
                                    "ResponseInvalid",
                                    response.errorBody()!!.toString()
                                )

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    // An exception here is only printed. Unlike in the list call, the screen gets
                    // no error callback.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Deletes one alert location by id. Success goes to onSuccesDeleteAlert, and errors are
     * handled as in the add request.
     */
    fun DeleteAlertLocationApiCalling(
        id: String,
        token: String
    ) {
        callback.showLoader1()
        val imei = Utility.getDeviceIMEI(activity)

        val tokenBearer = "Bearer $token"
        // The id comes first, ahead of the IMEI, "2", zone id and bearer values.
        val userAdd: Call<JsonObject> = RetrofitClient.getInstance().api.deleteLocation(
            id,
            imei!!,
            "2",
            TimeZone.getDefault().id,
            tokenBearer
        )
        userAdd.enqueue(object : Callback<JsonObject> {
            // As with adding, a network failure hides the loader and reports the error.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e("onFailure", "" + t.message)
                t.printStackTrace()
                callback.hideLoader1()
                callback.onApiErrorResponse(JSONObject().put("message", activity.getString(R.string.network_connection)).toString())
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {

                    callback.hideLoader1()

                    when (response.code()) {
                        200 -> {
                            val result = response.body()!!.toString()
                            Log.d("response", result.toString())
                            callback.onSuccesDeleteAlert(result)
                        }

                        500 -> {
                            val errorJson = response.errorBody()!!.string()
                                .toString()

                            // The raw body is reported once, as for a 400.
                            callback.onApiErrorResponse(errorJson.toString())
                        }

                        400 -> {
                            val errorJson = response.errorBody()!!.string()
                            Log.d("response400", errorJson)
                            callback.onApiErrorResponse(errorJson.toString())
                        }

                        // A 401 only logs, which leaves the screen with the hidden loader and no
                        // result.
                        401 -> {
                            try {

                                Log.d(
                                    "ResponseInvalid",
                                    response.errorBody()!!.toString()
                                )

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    // As with adding, failures inside the handler are printed and not reported.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Sends the clear_alert_list request, which takes no id. Success goes to onSucessOfClearList,
     * and errors are parsed as in the list call.
     */
    fun deleAlertList(
        token: String
    ) {
        callback.showLoader1()
        val imei = Utility.getDeviceIMEI(activity)

        val tokenBearer = "Bearer $token"

        val userAdd: Call<JsonObject> = RetrofitClient.getInstance().api.clear_alert_list(
            imei!!,
            "2",
            TimeZone.getDefault().id,
            tokenBearer
        )
        userAdd.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e("", "")
                callback.hideLoader1()
                // Unlike in add and delete, the failure text here is the Throwable's own string,
                // not a JSON message.
                callback.onApiErrorResponse(t.toString())
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {

                    callback.hideLoader1()

                    when (response.code()) {
                        200 -> {
                            val result = response.body()!!.toString()
                            Log.d("response", result.toString())
                            callback.onSucessOfClearList(result)
                        }
                        500 -> {
                            val errorJson = response.errorBody()!!.string()
                                .toString()

                            // Only the "message" field reaches the screen. getString throws if
                            // that field is absent, and the outer catch turns this into the fixed
                            // text.
                            val jsonErrorObj = JSONObject(errorJson.toString())

                            val errorResponse = jsonErrorObj.getString("message")

                            callback.onApiErrorResponse(errorResponse)
                        }
                        400 -> {
                            val errorJson = response.errorBody()!!.string()
                            Log.d("response400", errorJson)

                            val jsonErrorObj = JSONObject(errorJson.toString())

                            val errorResponse = jsonErrorObj.getString("message")
                            callback.onApiErrorResponse(errorResponse)
                        }

                        401 -> {
                            try {

                                Log.d(
                                    "ResponseInvalid",
                                    response.errorBody()!!.toString()
                                )

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Even when the parsing above fails, the screen still gets some error text.
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })

    }

}
