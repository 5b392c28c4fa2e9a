/*
 * Requests map pins for a set of filter values and reports through the ShowMapPins callback.
 * setPinsOnMap shows the loader, reads the device IMEI and queues a Retrofit call carrying the
 * IMEI, "2", the default time zone id, the bearer token and the filter values. onResponse or
 * onFailure then hides the loader. A 200 body goes to onSuccessOfMapApi as a JSON string, 400
 * sends the raw error text, 500 sends the first message in an "errors" array, and 401 only logs.
 */
package com.milalio.activitymodule.mapFilter.presenter

import android.app.Activity
import android.util.Log

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.util.Objects
import java.util.TimeZone

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MApPresenters (var activity: Activity, val callback: ApiCallBackInterFace.ShowMapPins) {

    /**
     * All filter values go out as strings, unchanged and unchecked; categories is a single string,
     * so any joining of several ids is done by the caller.
     */
    fun setPinsOnMap(token: String,latitude:String,
                     longitude:String,
                     duration:String, date_from:String,
                     date_to:String,
                     categories:String) {

        callback.showLoader1()

        // A null IMEI makes the !! below throw synchronously, after the loader is shown and before
        // the request is queued.
        val imeies: String? = Utility.getDeviceIMEI(activity)

        RetrofitClient.getInstance().api.showMapPins(
            imeies!!, "2",
            TimeZone.getDefault().id, "Bearer $token", latitude,
            longitude,
            duration,
            date_from,
            date_to, categories
        ).enqueue(object :

            Callback<JsonObject> {

            // A failed call hides the loader and tells the callback there is no connection.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))

            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {


                try {
                    val code: Int = response.code()
                    // Hiding the loader here, inside the try, covers every status code, including
                    // unlisted ones that fall through the when without a callback.
                    callback.hideLoader1()
                    when (code) {
                        200 -> {


                            val jsonObject1: JsonObject? = response.body()
                            Objects.requireNonNull(jsonObject1)
                            val jsonObject: JsonObject = jsonObject1!!
                            Log.d("response", jsonObject.toString())

                            callback.onSuccessOfMapApi(jsonObject.toString())


                        }


                        400 -> {
                            val abc = response.errorBody()
                            Objects.requireNonNull(abc)
                            val stringBuffer = StringBuffer(abc!!.string())
                            Log.d("response400", stringBuffer.toString())

                            // The whole error body text is forwarded, for example a full JSON
                            // object string, not a parsed message field.
                            callback.onApiErrorResponse(stringBuffer.toString())
                        }

                        500 -> {
                            val abc = response.errorBody()
                            Objects.requireNonNull(abc)
                            val stringBuffer = StringBuffer(abc!!.string())
                            val jsonObjectsss: JSONObject =
                                JSONObject(stringBuffer.toString())
                            // This expects a body shaped like {"errors":[{"message":"..."}]}; an
                            // empty array or a missing key throws JSONException, so the caller
                            // gets "Something went wrong" instead.
                            val strMessage: String = jsonObjectsss.getJSONArray("errors").getJSONObject(0).getString("message")

                            callback.onApiErrorResponse(strMessage)

                        }

                        401 -> {

                            try {
                                val errorMessage = response.errorBody()
                                Objects.requireNonNull(errorMessage)

                                // This logs only the ResponseBody object's toString, not its
                                // content, and no callback is made.
                                Log.d("ResponseInvalid", errorMessage.toString())


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        }

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    // A null body or an unreadable error body on any branch ends here with the
                    // general message.
                    callback.onApiErrorResponse("Something went wrong")
                }


            }
        })

    }
}
