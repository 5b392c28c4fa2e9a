/*
 * Sends profile requests through the shared Retrofit client and turns each HTTP result into a call
 * on the UpdateProfileCallBack given with the Activity. Every request starts with the same values:
 * the device identifier from Utility, the constant "2", the default time zone ID, and the token
 * prefixed with "Bearer ". Each method enqueues its call, so results arrive later in onResponse or
 * onFailure. A success passes the JSON body on as a string, and the error codes each method
 * recognises pass the server's "message" field to onApiErrorResponse. No request state is kept
 * between calls, so the methods can be called in any order.
 */
package com.milalio.activitymodule.editprofile.presenter

import android.app.Activity
import android.util.Log

import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject

import java.io.File
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is used only to read the device identifier and the network error string, and every
 * outcome of every method is reported through callback.
 */
class UpdateProfilePresenter(var activity: Activity, val callback: ApiCallBackInterFace.UpdateProfileCallBack ) {

    /**
     * Shows the loader, builds a form map from the twelve profile fields and sends it with the
     * token; the loader is hidden again in whichever callback Retrofit invokes.
     */
    fun updateProfile( name: String,username:String,description :String,location :String,suburb :String,
                       latitude :String,longitude :String,website_address :String,profile_contact_number :String,
                       profile_email :String,facebook_profile_link :String,twitter_profile_link :String , token:String) {
        callback.showLoader1()
        val device_IMEI = Utility.getDeviceIMEI(activity)
        // Keys are the server's field names, and each value is sent exactly as given, including
        // empty strings.
        val param = java.util.HashMap<String, String>()
        param.put("name", name)
        param.put("username", username)
        param.put("description", description)
        param.put("location", location)
        param.put("suburb", suburb)
        param.put("latitude", latitude)
        param.put("longitude", longitude)
        param.put("website_address", website_address)
        param.put("profile_contact_number", profile_contact_number)
        param.put("profile_email", profile_email)
        param.put("facebook_profile_link", facebook_profile_link)
        param.put("twitter_profile_link", twitter_profile_link)

        // A null device identifier throws a NullPointerException here, before anything is
        // enqueued. The exception reaches the caller rather than the callback. With token "abc"
        // the last argument is "Bearer abc".
        val call = RetrofitClient.getInstance().getApi().updateProfileApi(
            device_IMEI!!,"2", TimeZone.getDefault().id,"Bearer "+token,
            param
        )

        // enqueue returns at once; the anonymous Callback below runs once the server answers or
        // the request fails.
        call.enqueue(object : Callback<JsonObject> {



            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    // The loader is hidden first, so it is dismissed for every status code,
                    // including codes that no branch below handles.
                    callback.hideLoader1()
                    val code = response.code()

                    if (code == 200) {
                        // A 200 with a null body makes the !! throw; the outer catch then reports
                        // "Something went wrong" instead of a success.
                        var responseStatus = response.body()!!.toString()
                        Log.d("response", responseStatus.toString())
                        callback.onUpdateSuccess(responseStatus)

                    } else if (code == 500) {
                        // An error body that is not JSON, or that has no "message" key, throws a
                        // JSONException, which ends in the generic message below.
                        val jsonObj = JSONObject(response.errorBody()!!.string().toString())
                        val responseStatus = jsonObj.getString("message")
                        callback.onApiErrorResponse(responseStatus)

                    } else if(code==400){
                        // The body is read into a variable once, because an OkHttp body can be
                        // consumed only once; the same string is then logged and parsed.
                        var  errorResponse=response.errorBody()!!.string()
                        Log.d("response400", errorResponse)

                        val responseStatus = JSONObject(errorResponse.toString()).getString("message")
                        callback.onApiErrorResponse(responseStatus)
                    }
                    else if (code == 401) {


                        // For 401 the only action is a log line and the callback gets no call.
                        // Codes such as 403 or 404 also reach no branch here, so only the loader
                        // hide above takes effect.
                        try{
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        }
                        catch (e: java.lang.Exception) {
                            e.printStackTrace()

                        }

                    }

                } catch (e: java.lang.Exception) {
                    // Catches parse errors and null bodies from every branch and replaces them
                    // with one fixed message.
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }



            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // On a network failure the loader is hidden and an error message is sent.
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })


    }

    /**
     * Fetches the signed-in user's details with the same leading arguments as updateProfile, and
     * the loader is shown until a response or failure arrives.
     */
    fun getUserDetails(token: String) {
        callback.showLoader1()
        val device_IMEI = Utility.getDeviceIMEI(activity)
        val call = RetrofitClient.getInstance().getApi().getUserDetails(
            device_IMEI!!, "2", TimeZone.getDefault().id, "Bearer " + token
        )

        call.enqueue(object : Callback<JsonObject> {

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    callback.hideLoader1()
                    val code = response.code()

                    if (code == 200) {
                        // The JsonObject is turned back into a string for onSuccessUserDetails, so
                        // the receiver has to parse it again.
                        var jsonObject = response.body()!!
                        Log.d("response", jsonObject.toString())
                        callback.onSuccessUserDetails(jsonObject.toString())

                    } else if (code == 500) {
                        val jsonObj = JSONObject(response.errorBody()!!.string().toString())
                        val responseStatus = jsonObj.getString("message")
                        callback.onApiErrorResponse(responseStatus)

                    } else if (code == 400) {
                        // A 400 body is parsed for its "message" field; a missing field falls
                        // through to the generic error in the outer catch.
                        val errorResponse = response.errorBody()!!.string()

                        val responseStatus = JSONObject(errorResponse).getString("message")
                        callback.onApiErrorResponse(responseStatus)
                    } else if (code == 401) {
                        try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()

                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }



            // Same handling as updateProfile's onFailure: the loader is hidden and the network
            // connection string is sent.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    /**
     * Asks the server about the given username, passing it ahead of the usual device, "2", time
     * zone and token arguments. The result goes to onCheckUserName as the raw body string.
     */
    fun checkUserName(token: String, username: String) {
        val device_IMEI = Utility.getDeviceIMEI(activity)
        val call = RetrofitClient.getInstance().getApi().checkUserName(
            username,
            device_IMEI!!, "2", TimeZone.getDefault().id, "Bearer " + token
        )

        call.enqueue(object : Callback<JsonObject> {


            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    // This hides the loader on every response, although no showLoader1 call
                    // precedes it in this method.
                    callback.hideLoader1()
                    val code = response.code()

                    if (code == 200) {
                        var responseStatus = response.body()!!
                        Log.d("response", responseStatus.toString())
                        callback.onCheckUserName(responseStatus.toString())

                    } else if (code == 404) {
                        val responseStatus = JSONObject(response.errorBody()!!.string()).getString("message")
                        callback.onApiErrorResponse(responseStatus)
                    }

                    else if (code == 500) {
                        val jsonObj = JSONObject(response.errorBody()!!.string().toString())
                        val responseStatus = jsonObj.getString("message")
                        callback.onApiErrorResponse(responseStatus)

                    } else if (code == 400) {
                        val errorResponse = response.errorBody()!!.string()

                        val responseStatus = JSONObject(errorResponse).getString("message")
                        callback.onApiErrorResponse(responseStatus)
                    } else if (code == 401) {
                        try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()

                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }


            // On a network failure only the error string is sent; the loader is left as it is.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })
    }

    /**
     * Uploads imagefile as a multipart profile picture. Results go to onUpdatePicSuccess or
     * onApiErrorResponse, and this method makes no loader calls at all.
     */
    fun updateProfilePicPostApiCall(  token: String,imagefile: File) {

        val device_IMEI = Utility.getDeviceIMEI(activity)

        // The part is labelled "image/jpg" whatever the file holds, and the file's bytes are read
        // only when OkHttp writes the request.
        val requestFileImage = RequestBody.create(
            "image/jpg".toMediaTypeOrNull(),
            imagefile!!
        )

        // The form field is "profile_picture" and the filename is the file's own name; for
        // example, /cache/pic.jpg is sent as "pic.jpg".
        val pic =
            MultipartBody.Part.createFormData("profile_picture", imagefile.name, requestFileImage)

        val call = RetrofitClient.getInstance().getApi().UpdateProfilePic(
            device_IMEI!!,
            "2",
            TimeZone.getDefault().id,
            "Bearer $token",
            pic
        )



        call.enqueue(object : Callback<JsonObject> {

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                try {
                    val code = response.code()
                    // A 200 passes the whole response JSON as a string; the other codes follow the
                    // same order of checks as checkUserName.
                    if (code == 200) {
                        var responseStatus = response.body()!!
                        callback.onUpdatePicSuccess(responseStatus.toString())

                    } else if (code == 404) {
                        val responseStatus = JSONObject(response.errorBody()!!.string().toString()).getString("message")
                        callback.onApiErrorResponse(responseStatus)

                    }

                    else if (code == 500) {
                        val responseStatus = JSONObject(response.errorBody()!!.string().toString()).getString("message")
                        callback.onApiErrorResponse(responseStatus)

                    } else if (code == 400) {
                        val errorResponse = response.errorBody()!!.string()

                        val responseStatus = JSONObject(errorResponse).getString("message")
                        callback.onApiErrorResponse(responseStatus)
                    }  else if (code == 401) {


                        try {
                            // For 401 this logs the body object's toString rather than reading its
                            // contents, and no callback is called.
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()

                        }


                    }

                } catch (e: java.lang.Exception) {
                    // The exception message is logged before the generic error is sent, so the
                    // cause still shows in the log while the user sees the fixed text.
                    Log.e("error", e.message.toString())

                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }

            // As in checkUserName, a transport failure sends only the network connection string,
            // with no loader change.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }
        })


    }
}
