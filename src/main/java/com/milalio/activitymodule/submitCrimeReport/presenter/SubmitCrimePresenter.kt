/*
 * Sends crime-report API calls through the shared Retrofit client and reports each outcome to the
 * GetHashList callback: hashtag search, report creation, media upload and attachment deletion.
 * Every request carries the device id from Utility, the constant "2", the default time zone id and
 * the token prefixed with "Bearer ", and is enqueued, so the result arrives later in a Retrofit
 * callback. Replies are sorted by HTTP status: 200 hands the body's JSON text to a method-specific
 * success callback, 400 and 500 pass the error body's "message" to onApiErrorResponse, and
 * statuses with no branch are ignored.
 */
package com.milalio.activitymodule.submitCrimeReport.presenter

import android.app.Activity
import android.util.Log

import com.milalio.MilaLio
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.io.File
import java.util.HashMap
import java.util.Objects
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * activity is used only to read the device id; callback receives loader toggles, success payloads
 * and server error messages.
 */
class SubmitCrimePresenter(var activity: Activity, val callback: ApiCallBackInterFace.GetHashList) {


    /**
     * Searches hashtags matching text; it never shows the loader itself but hides it on any reply
     * or failure, so a loader the caller showed gets cleared.
     */
    fun hashList(token: String,text:String) {

        val device_id = Utility.getDeviceIMEI(activity)

        // The !! throws NullPointerException here, before any request is made, if Utility returns
        // no device id.
        RetrofitClient.getInstance().api.hashTagListApi(device_id!!,
            "2", TimeZone.getDefault().id,"Bearer "+token,text).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        // Hidden before the status check so the loader clears even when a branch
                        // below throws.
                        callback.hideLoader1()
                        when {


                            response.code() == 200 -> {
                                val jsonObject = response.body()
                                // A 200 with an empty body throws here; the outer catch logs it
                                // and no success callback fires.
                                Objects.requireNonNull(jsonObject)
                                callback.onSuccessHashList(jsonObject.toString())

                            }

                            // 401 is only logged; no error message reaches the callback.
                            response.code() == 401 -> {
                                try {
                                    Log.d("ResponseInvalid", Objects.requireNonNull(response.errorBody()).toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            response.code() == 500 -> {

                                // string() reads the error body, which is expected to be JSON with
                                // a "message" key; a non-JSON body or a missing key throws
                                // JSONException, caught by the outer catch. Example:
                                // {"message":"Invalid text"} passes "Invalid text" to
                                // onApiErrorResponse.
                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse.toString())
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }


                            response.code() == 400 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse)
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }

                            else -> {
                                             }
                        }
                    } catch (e: Exception) {
                        // Any exception from the branches lands here, so malformed replies are
                        // logged but never reported to the callback.
                        Log.e("error", e.message.toString())
                        e.printStackTrace()
                    }
                }

                // Network or conversion failures only hide the loader; no error is passed on.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()

                }
            })
    }


    /**
     * Builds the report as a string map and posts it with createReport; shows the loader before
     * sending and hides it on any reply or failure. Values are put in unchanged, so empty strings
     * go through as empty fields.
     */
    fun createReportApiCalling(crime_category_id: String, location: String, city: String,
                               state: String, country: String, latitude: String,
                               longitude: String, attachments: String, date: String,
                               time: String, details: String, reported_as: String, field_type: String,
                               full_name: String, gender: String, age: String, ethnicity: String,
                               is_found: String, registration: String,make: String, model: String, colordata: String,
                               token:String,hash_tag: String) {

        val device_id = Utility.getDeviceIMEI(activity)

        // Push token kept by the app's data manager; sent as device_token and kept out of the log
        // below.
        val  device_token = MilaLio.dataManager.fireBaseToken
        callback.showLoader1()
        // A HashMap does not keep insertion order, so the logged field order can differ from the
        // order written here.
        val hashMap = HashMap<String, String>()

        hashMap["crime_category_id"] = crime_category_id
        hashMap["location"] = location
        hashMap["city"] = city
        hashMap["state"] = state
        hashMap["country"] = country
        hashMap["latitude"] = latitude
        hashMap["longitude"] = longitude
        hashMap["attachments"] = attachments
        hashMap["date"] = date
        hashMap["time"] = time
        hashMap["details"] = details
        hashMap["reported_as"] = reported_as
        hashMap["field_type"] = field_type
        hashMap["full_name"] = full_name
        hashMap["gender"] = gender
        hashMap["age"] = age
        hashMap["ethnicity"] = ethnicity
        hashMap["is_found"] = is_found
        hashMap["registration"] = registration
        hashMap["make"] = make
        hashMap["model"] = model
        // The parameter colordata is sent under the key color.
        hashMap["color"] = colordata
        hashMap["device_token"] = device_token
        // social_type is fixed at "0" for every report sent from here.
        hashMap["social_type"] = "0"
        hashMap["hash_tag"] = hash_tag

        // the push token is left out of the log
        Log.e("hashMap",hashMap.filterKeys { it != "device_token" }.toString())


        // As in hashList, device_id!! throws before the request if no id is available; the loader
        // shown above is then left showing.
        RetrofitClient.getInstance().api.createReport(device_id!!,
            "2", TimeZone.getDefault().id,"Bearer "+token,hashMap).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        callback.hideLoader1()
                        when {


                            response.code() == 200 -> {
                                val jsonObject = response.body()
                                Objects.requireNonNull(jsonObject)
                                // The success JSON goes to the callback before it is logged.
                                callback.onSuccessCreate(jsonObject.toString())
                                Log.e("create", jsonObject.toString())

                            }

                            response.code() == 401 -> {
                                try {
                                    Log.d("ResponseInvalid", Objects.requireNonNull(response.errorBody()).toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            // 404 is handled for report creation and deletion only; in the other
                            // two calls it falls to the empty else.
                            response.code() == 404 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse.toString())
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }




                            response.code() == 500 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse.toString())
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }


                            response.code() == 400 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse)
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }

                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("error", e.message.toString())
                        e.printStackTrace()
                    }
                }

                // Failure hides the loader and logs the throwable's message twice, plain and
                // localized; no error reaches the callback.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                    Log.e("onFailure", t.message.toString());
                    Log.e("onFailure", t.localizedMessage.toString());
                }
            })
    }




    /**
     * Uploads one attachment. type "1" with a non-null attachment1 sends it as image/jpg plus an
     * empty attachment_thumb field; otherwise, when attachment_thumb1 is given, attachment1 (which
     * must then be non-null) goes as video/mp4 with the thumbnail as image/jpg. position is not
     * sent; it is handed back unchanged with the success JSON.
     */
    fun uplaodImageVideo(token: String,type:String,attachment1:File?,attachment_thumb1:File?,position:String) {

        val device_id = Utility.getDeviceIMEI(activity)



       // type itself is also sent, as a text/plain part alongside the file parts.
       val attachment_type = RequestBody.create("text/plain".toMediaTypeOrNull(), type)
        var attachment : MultipartBody.Part?=null
        var thumbnail : MultipartBody.Part?=null
        if(type =="1" && attachment1 != null)
        {

                // The image MIME type is fixed to image/jpg whatever the file's actual format.
                val requestBody2 = RequestBody.create("image/jpg".toMediaTypeOrNull(), attachment1)
                attachment = MultipartBody.Part.createFormData("attachment",
                    attachment1.name, requestBody2)

                // An image upload still sends attachment_thumb, with an empty value, so both parts
                // are set.
                thumbnail = MultipartBody.Part.createFormData("attachment_thumb","")
        }
        else if(attachment_thumb1!=null)
        {
               val requestBody2 = RequestBody.create("video/mp4".toMediaTypeOrNull(), attachment1!!)
               attachment = MultipartBody.Part.createFormData("attachment",
                  attachment1.name, requestBody2)

            val requestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), attachment_thumb1)
            thumbnail = MultipartBody.Part.createFormData("attachment_thumb", attachment_thumb1.name,  requestBody)

        }



        // Both parts are null only when the image branch is skipped and no thumbnail is given,
        // e.g. type "2" with attachment_thumb1 null; the method then returns with no request and
        // no callback.
        if (attachment == null || thumbnail == null) return

        RetrofitClient.getInstance().api.uplaodMediaApi(device_id!!,
            "2", TimeZone.getDefault().id,"Bearer "+token,attachment_type,attachment!!,thumbnail!!).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        // This call neither shows the loader nor hides it on a reply; only
                        // onFailure below hides it.
                        when {


                            response.code() == 200 -> {
                                val jsonObject = response.body()
                                Objects.requireNonNull(jsonObject)
                                // Example: called with position "2", the success callback receives
                                // the body JSON and "2".
                                callback.onSuccessofMediaUplaod(jsonObject.toString(),position)

                            }

                            response.code() == 401 -> {
                                try {
                                    Log.d("ResponseInvalid", Objects.requireNonNull(response.errorBody()).toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }


                            response.code() == 500 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse.toString())
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }


                            response.code() == 400 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse)
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }

                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("error", e.message.toString())
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()

                }
            })

    }

    /**
     * Deletes the attachment with the given id; shows the loader first and hides it on any reply
     * or failure.
     */
    fun deleteMediaApi(attachemntId: String,token:String) {

        val device_id = Utility.getDeviceIMEI(activity)
        callback.showLoader1()

        RetrofitClient.getInstance().api.deleteAttach(
            attachemntId,device_id!!,
            "2", TimeZone.getDefault().id,"Bearer "+token).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        callback.hideLoader1()
                        when {


                            response.code() == 200 -> {
                                val jsonObject = response.body()
                                Objects.requireNonNull(jsonObject)
                                callback.onDeleteMediaSuccess(jsonObject.toString())

                            }


                            // Here 404 is both logged and reported; its own try means a bad error
                            // body is printed here instead of reaching the outer catch.
                            response.code() == 404 -> {
                                try {
                                    Log.d("ResponseInvalid", Objects.requireNonNull(response.errorBody()).toString())

                                    val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                    val searchObj = JSONObject(searchresponse.toString())
                                    val message = searchObj.getString("message")

                                    callback.onApiErrorResponse(message)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }


                            response.code() == 500 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse.toString())
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }


                            response.code() == 400 -> {

                                val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                val searchObj = JSONObject(searchresponse)
                                val message = searchObj.getString("message")
                                callback.onApiErrorResponse(message)
                            }


                            // Unlike the other three calls, 401 here also reads the error body's
                            // message and passes it to onApiErrorResponse.
                            response.code() == 401 -> {
                                try {
                                    Log.d("ResponseInvalid", Objects.requireNonNull(response.errorBody()).toString())

                                    val searchresponse = Objects.requireNonNull(response.errorBody())!!.string()
                                    val searchObj = JSONObject(searchresponse.toString())
                                    val message = searchObj.getString("message")

                                    callback.onApiErrorResponse(message)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("error", e.message.toString())
                        e.printStackTrace()
                    }
                }

                // Network failures only hide the loader.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()

                }
            })
    }




}
