/*
 * Sends one filtered search request through the shared Retrofit client and reports the result back
 * through the SearchFilterModaule callback. The Activity given to the constructor supplies the
 * device id and the network error string. Each call to setFilterDataForSearch calls showLoader1
 * first and hideLoader1 when a response or failure arrives. After that the callback gets either
 * the raw success JSON text or a single error message string.
 */
package com.milalio.fragmentmodule.searchReportModule.presenter

import android.app.Activity
import android.util.Log
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject
import java.util.TimeZone
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchModaluePresenter(var activity: Activity,
                             val callback: ApiCallBackInterFace.SearchFilterModaule
) {

     /**
      * The eight flags go into one map and the paging values into a second map of strings, so
      * limit 10 and offset 20 travel as "10" and "20". Both maps go to searchFilterApi along with
      * the device id, a fixed "2", the default time zone id and a bearer header built from the
      * token.
      */
     fun setFilterDataForSearch(token:String ,crime_only:Boolean,suspicious:Boolean,people:Boolean,hashtags:Boolean,my_reports:Boolean,bookmark:Boolean,missing:Boolean,wanted:Boolean,search_term:String,limit:Int,offset:Int) {

        callback.showLoader1()
        val imei = Utility.getDeviceIMEI(activity)
        val body = HashMap<String, Boolean>()
        body.put("crime_only", crime_only)
        body.put("suspicious", suspicious)
        body.put("people", people)
        body.put("hashtags", hashtags)
        body.put("my_reports", my_reports)
        body.put("bookmark", bookmark)
        body.put("missing", missing)
        body.put("wanted", wanted)

        val yourdetailsstring = HashMap<String, String>()
        yourdetailsstring.put("search_term",search_term)
        yourdetailsstring.put("limit",limit.toString())
        yourdetailsstring.put("offset","" + offset)




        val call = RetrofitClient.getInstance().getApi().searchFilterApi(imei!!,
                "2",
                TimeZone.getDefault().id,
                "Bearer $token",
                body,
                yourdetailsstring)

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                callback.hideLoader1()

                try {
                    // Only 200, 400, 401 and 500 are handled; any other code hides the loader and
                    // sends nothing more to the callback.
                    when (response.code()) {
                        200 -> {
                            val jsone = response.body()!!
                            Log.d("response", jsone.toString())

                            callback.onSuccessOfsearchData(jsone.toString())
                        }
                        400 -> {

                            // A 400 passes the whole error body text to the callback without
                            // parsing it.
                            val objecte400 = response.errorBody()!!.string()

                            Log.d("response400", objecte400)


                            callback.onApiErrorResponse(objecte400)
                        }
                        // A 401 logs the body and passes its "message" to the callback as an error.
                        401 -> {
                            try {
                                val objecte401 = response.errorBody()!!.string()
                                Log.d("ResponseInvalid", objecte401)
                                callback.onApiErrorResponse(JSONObject(objecte401).getString("message"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        500 -> {
                            val objecte500 = response.errorBody()!!.string()

                            // Reads the message of the first entry in the "errors" array. If the
                            // body lacks that shape, the exception is caught below and no error
                            // message reaches the callback.
                            val messageerror500 = JSONObject(objecte500).getJSONArray("errors").getJSONObject(0).getString("message")


                            callback.onApiErrorResponse(messageerror500!!)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A network failure hides the loader and passes a connection message to the callback.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })


    }

}
