/*
 * Fetches a user's bookmarked reports through Retrofit and reports each outcome to a
 * GetBookMarkReports callback. bookReportsApi loads a first page by user id, limit and offset, and
 * nextBookReports follows a paging URL the server returned. Both show the loader before enqueueing
 * and hide it when a response or failure arrives. Both pass a 200 body as raw JSON text to the
 * matching success method and turn 400, 401 and 500 bodies into an error message. Every request
 * carries the device IMEI, the fixed value "2", the default time zone id and a Bearer token.
 */
package com.milalio.activitymodule.bookmarked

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

/**
 * activity is used only for the IMEI lookup and the network_connection string.
 */
class BookMarkReportsPresenter(var activity: Activity, val callback: ApiCallBackInterFace.GetBookMarkReports) {
    fun bookReportsApi(token: String, limit: String, offset: String, id: String) {
        callback.showLoader1()
        // The !! on the next line makes a null IMEI throw here, after showLoader1 has already run
        // and before any request is sent.
        val imie=  Utility.getDeviceIMEI(activity)
        // Arguments follow the api method's order: user id, IMEI, "2", a time zone id such as
        // "Europe/London", the auth header, then limit and offset as strings.
        val call = RetrofitClient.getInstance().api.bookReportsList(id,imie!!, "2",TimeZone.getDefault().id, "Bearer $token",limit, offset)
        call.enqueue(object : Callback<JsonObject> {
            // Runs on transport failures such as no network; the Throwable is dropped and the
            // fixed network_connection text is shown instead.
            override fun onFailure(call: Call<JsonObject>,t: Throwable) {
                callback.hideLoader1()
                Log.e("", "")
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
            override fun onResponse( call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // Hiding the loader before the when means it is hidden for every response
                    // code, including ones no branch matches.
                    this@BookMarkReportsPresenter.callback.hideLoader1()
                    // Codes other than 200, 400, 401 and 500 match no branch, so no callback is
                    // made beyond hideLoader1.
                    when {
                        response.code() == 200 -> {
                            // A 200 with an empty body throws at this !! and ends in the outer
                            // catch's generic message.
                            val responses = response.body()!!
                            Log.d("response", responses.toString())
                            // The body is passed as JSON text, and the callback parses status and
                            // message itself.
                            this@BookMarkReportsPresenter.callback.onSuccessGetBookReports(responses.toString())
                        }
                        // 400 and 500 bodies are read as JSON with a "message" field, which is
                        // shown through onApiErrorResponse. A non-JSON body or a missing field
                        // throws, and the outer catch reports a general error.
                        response.code() == 500 -> {
                            val jsonstring = response.errorBody()!!.string()
                            val json1 = JSONObject(jsonstring.toString())
                            val message = json1.getString("message")
                            this@BookMarkReportsPresenter.callback.onApiErrorResponse(message)
                        }
                        response.code() == 400 -> {
                            val jsonstring = response.errorBody()!!.string()
                            Log.d("response400", jsonstring)
                            val json1 = JSONObject(jsonstring.toString())
                            val message = json1.getString("message")
                            this@BookMarkReportsPresenter.callback.onApiErrorResponse(message)
                        }
                        // A 401 passes the body's "message" to the callback.
                        response.code() == 401 -> {
                            // If a 401 body is missing or not JSON, this inner catch only prints
                            // the trace, so unlike the 400 and 500 branches no error callback is
                            // made.
                            try {
                                val responsefailure = response.errorBody()!!
                                Log.d("ResponseInvalid", responsefailure.toString())
                                this@BookMarkReportsPresenter.callback.onApiErrorResponse(JSONObject(responsefailure.string()).getString("message"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }catch (e:Exception){
                    // Also catches exceptions thrown by the callback's success method, since it
                    // runs inside this try; a JSONException from the activity ends here.
                    e.printStackTrace()
                    this@BookMarkReportsPresenter.callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

    /**
     * Loads a later page from the full URL the server sent. No id, limit or offset is passed, so
     * paging state travels only in that URL.
     */
    fun nextBookReports(token: String, url:String) {
        callback.showLoader1()
        val imie=  Utility.getDeviceIMEI(activity)
        val call = RetrofitClient.getInstance().api.myReporListWithLink(imie!!, "2",TimeZone.getDefault().id, "Bearer $token",url)
        call.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>,t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
            // Handles codes the same way as bookReportsApi, but a 200 goes to
            // onNextBookListSuccess, which in BookMarkedActivity appends rather than replaces.
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    this@BookMarkReportsPresenter.callback.hideLoader1()
                    when {
                        response.code() == 200 -> {
                            val responses = response.body()!!
                            Log.d("response", responses.toString())
                            this@BookMarkReportsPresenter.callback.onNextBookListSuccess(responses.toString())
                        }
                        response.code() == 500 -> {
                            val jsonstring = response.errorBody()!!.string()
                            val json1 = JSONObject(jsonstring.toString())
                            val message = json1.getString("message")
                            this@BookMarkReportsPresenter.callback.onApiErrorResponse(message)
                        }
                        response.code() == 400 -> {
                            val jsonstring = response.errorBody()!!.string()
                            Log.d("response400", jsonstring)
                            val json1 = JSONObject(jsonstring.toString())
                            val message = json1.getString("message")
                            this@BookMarkReportsPresenter.callback.onApiErrorResponse(message)
                        }
                        response.code() == 401 -> {
                            try {
                                val responsefailure = response.errorBody()!!
                                Log.d("ResponseInvalid", responsefailure.toString())
                                this@BookMarkReportsPresenter.callback.onApiErrorResponse(JSONObject(responsefailure.string()).getString("message"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    this@BookMarkReportsPresenter.callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }
}
