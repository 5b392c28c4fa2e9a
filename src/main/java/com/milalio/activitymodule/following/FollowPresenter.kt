/*
 * Sends the follower, following and follow/unfollow requests for a screen and passes each result
 * back to the screen. Each method shows a loader, builds a Retrofit call from the device
 * identifier, a fixed os value, the default time zone ID and a bearer token, and enqueues it. The
 * results arrive later, asynchronously, at the ApiCallBackInterFace.FollowData callback given to
 * the constructor. Each response calls hideLoader1 first, then either a success method with the
 * response JSON as text or onApiErrorResponse with a message. First-page list calls take limit and
 * offset, while the next* methods take a link for later pages. No state is kept between calls
 * apart from the activity and callback, so calls can overlap and their responses may come back in
 * any order.
 */
package com.milalio.activitymodule.following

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
 * The activity is used only to read the device identifier and string resources. Every outcome of
 * every request goes to callback.
 */
class FollowPresenter(var activity: Activity, val callback: ApiCallBackInterFace.FollowData) {

    /**
     * Requests one page of followers of id and returns at once. limit and offset are forwarded
     * unchanged as strings, and the result comes later through the callback.
     */
    fun myFollowerApi(id:String,token:String,limit:String,offset:String){
        callback.showLoader1()

        // Precondition: getDeviceIMEI must return non-null. Otherwise !! throws
        // NullPointerException here, synchronously to the caller, before anything is enqueued.
        val usrWrdDetail = Utility.getDeviceIMEI(activity)
        // The Retrofit singleton is also asserted non-null, with the same synchronous throw if it
        // is null.
        val apiInterface = RetrofitClient.getInstance()!!.getApi()
        // os is the fixed string "2" and is sent unchanged by every request in this class.
        var os = "2"
        // The argument order must match the followers method of the Retrofit interface: id, device
        // id, os, a time zone ID such as "Europe/London", the header value, limit, offset. Pass
        // token without its own prefix, because "Bearer " is added here and a token "abc" becomes
        // "Bearer abc".
        apiInterface.followers(id,usrWrdDetail!!,os,TimeZone.getDefault().id,"Bearer " + token,limit,offset).enqueue(object : Callback<JsonObject> {
            // A network or parse failure hides the loader and reports the error through
            // onApiErrorResponse.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // On Android, Retrofit delivers this callback on the main thread, so the callback
                // methods can touch views. Any exception below, such as a null 200 body or a
                // missing "message" key, is caught by the outer catch and passed to onApiErrorResponse.
                try {
                    callback.hideLoader1()
                    // Only the exact codes 200, 500, 400 and 401 have branches. Any other status,
                    // such as 403 or 404, matches nothing, so after hideLoader1 the view receives
                    // neither data nor an error.
                    val resource = response.code()
                    when (resource) {
                        200 -> {
                            // The JsonObject is handed on as JSON text through toString, so the
                            // receiver has to parse it again.
                            val jsonObjectSuccess = response.body()!!
                            Log.d("response", jsonObjectSuccess.toString())
                            callback.onSuccessGetFollower(jsonObjectSuccess.toString())
                        }
                        500 -> {
                            // Expects a body like {"message":"..."}. If the key is missing,
                            // getString throws JSONException, the outer catch takes it, and
                            // onApiErrorResponse gets a general error message.
                            val jsonError = JSONObject(response.errorBody()!!.string())
                            val errorResult = jsonError.getString("message")
                            callback.onApiErrorResponse(errorResult)


                        }
                        400 -> {
                            // errorBody().string() consumes the body stream and can be read only
                            // once. That is why the text is kept in errorString and reused for
                            // both the log and the parse.
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val jsonError = JSONObject(errorString)
                            val errorResult = jsonError.getString("message")


                            callback.onApiErrorResponse(errorResult)


                        }
                        // A 401 is only logged and no callback method runs, so the view is not
                        // told about it. The inner try keeps an exception from errorBody()!!
                        // local, so that exception is printed instead of becoming "Something went
                        // wrong".
                        401 -> try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    // This fixed English text is not a string resource, unlike the onFailure
                    // message, which comes from R.string.network_connection.
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

    /**
     * Fetches a later page of followers from a ready-made url instead of id, limit and offset.
     * Responses are handled exactly as in myFollowerApi, but success goes to
     * onNextFollowerListSuccess so the view can tell a follow-up page from a first page.
     */
    fun nextMyFollower(token:String,url: String) {
        callback.showLoader1()
        val usrWrdDetail = Utility.getDeviceIMEI(activity)
        val apiInterface = RetrofitClient.getInstance()!!.getApi()
        val os = "2"
        // The device id, os, time zone and bearer header are built as in the first-page call, and
        // url is passed through as given.
        apiInterface.myReporListWithLink(usrWrdDetail!!,os,TimeZone.getDefault().id,"Bearer " + token,url).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                try {
                    callback.hideLoader1()
                    val resource = response.code()
                    when (resource) {
                        200 -> {
                            val jsonObjectSuccess = response.body()!!
                            Log.d("response", jsonObjectSuccess.toString())
                            callback.onNextFollowerListSuccess(jsonObjectSuccess.toString())

                        }
                        500 -> {
                            val jsonError = JSONObject(response.errorBody()!!.string())
                            val errorResult = jsonError.getString("message")
                            callback.onApiErrorResponse(errorResult)


                        }
                        400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val jsonError = JSONObject(errorString)
                            val errorResult = jsonError.getString("message")


                            callback.onApiErrorResponse(errorResult)


                        }
                        401 -> try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

    /**
     * Mirrors myFollowerApi with the same parameters, preconditions and status handling. It calls
     * the following endpoint and reports success through onSuccessGetFollowing.
     */
    fun myFollowingApi(id:String,token:String,limit:String,offset:String){
        callback.showLoader1()
        val usrWrdDetail = Utility.getDeviceIMEI(activity)
        val apiInterface = RetrofitClient.getInstance()!!.getApi()
        var os = "2"
        // Same argument order as the followers call: id, device id, os, time zone ID, "Bearer "
        // plus token, limit, offset.
        apiInterface.following(id,usrWrdDetail!!,os,TimeZone.getDefault().id,"Bearer " + token,limit,offset).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                try {
                    callback.hideLoader1()
                    val resource = response.code()
                    when (resource) {
                        200 -> {
                            val jsonObjectSuccess = response.body()!!
                            Log.d("response", jsonObjectSuccess.toString())
                            callback.onSuccessGetFollowing(jsonObjectSuccess.toString())
                        }
                        500 -> {
                            val jsonError = JSONObject(response.errorBody()!!.string())
                            val errorResult = jsonError.getString("message")
                            callback.onApiErrorResponse(errorResult)


                        }
                        400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val jsonError = JSONObject(errorString)
                            val errorResult = jsonError.getString("message")


                            callback.onApiErrorResponse(errorResult)


                        }
                        401 -> try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                } catch (e: Exception) {

                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

    /**
     * Sends the same myReporListWithLink request as nextMyFollower. The only difference is that
     * success goes to onNextFollowingListSuccess, so the caller must pick the method that matches
     * the list the url came from.
     */
    fun nextMyFollowing(token:String,url: String) {
        callback.showLoader1()
        val usrWrdDetail = Utility.getDeviceIMEI(activity)
        val apiInterface = RetrofitClient.getInstance()!!.getApi()
        val os = "2"
        apiInterface.myReporListWithLink(usrWrdDetail!!,os,TimeZone.getDefault().id,"Bearer " + token,url).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                try {
                    callback.hideLoader1()
                    val resource = response.code()
                    when (resource) {
                        200 -> {
                            val jsonObjectSuccess = response.body()!!
                            Log.d("response", jsonObjectSuccess.toString())
                            callback.onNextFollowingListSuccess(jsonObjectSuccess.toString())

                        }
                        500 -> {
                            val jsonError = JSONObject(response.errorBody()!!.string())
                            val errorResult = jsonError.getString("message")
                            callback.onApiErrorResponse(errorResult)


                        }
                        400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val jsonError = JSONObject(errorString)
                            val errorResult = jsonError.getString("message")


                            callback.onApiErrorResponse(errorResult)


                        }
                        401 -> try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

    /**
     * Sends the same followers request with the same arguments as myFollowerApi and reports
     * success through the same onSuccessGetFollower. The callback therefore cannot tell its result
     * apart from a myFollowerApi result.
     */
    fun myFollowNUnfollowApi(id:String,token:String,limit:String,offset:String){
        callback.showLoader1()
        val usrWrdDetail = Utility.getDeviceIMEI(activity)
        val apiInterface = RetrofitClient.getInstance()!!.getApi()
        var os = "2"
        apiInterface.followers(id,usrWrdDetail!!,os,TimeZone.getDefault().id,"Bearer " + token,limit,offset).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    callback.hideLoader1()
                    val resource = response.code()
                    when (resource) {
                        200 -> {
                            val jsonObjectSuccess = response.body()!!
                            Log.d("response", jsonObjectSuccess.toString())
                            callback.onSuccessGetFollower(jsonObjectSuccess.toString())
                        }
                        500 -> {
                            val jsonError = JSONObject(response.errorBody()!!.string())
                            val errorResult = jsonError.getString("message")
                            callback.onApiErrorResponse(errorResult)


                        }
                        400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            val jsonError = JSONObject(errorString)
                            val errorResult = jsonError.getString("message")


                            callback.onApiErrorResponse(errorResult)


                        }
                        401 -> try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

    // follow and unfollow api call
    fun followUnFollow(userId :String, token:String){
        // The request carries only userId and the token, with no paging and no value choosing
        // between follow and unfollow.
        callback.showLoader1()
        val usrWrdDetail = Utility.getDeviceIMEI(activity)
        val apiInterface = RetrofitClient.getInstance()!!.getApi()
        var os = "2"
        apiInterface.followAndUnfollow(userId,usrWrdDetail!!,os,TimeZone.getDefault().id,"Bearer " + token).enqueue(object : Callback<JsonObject>{
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Here hideLoader1 runs before the try rather than inside it, so an exception
                // thrown by hideLoader1 itself is not turned into an error message.
                callback.hideLoader1()
                try {
                    // As in the other methods, codes other than 200, 500, 400 and 401 fall through
                    // with no callback after the loader is hidden.
                    when (response.code()) {
                        200 -> {
                            val jsonObjectSuccess = response.body()!!
                            Log.d("response", jsonObjectSuccess.toString())
                            callback.onSuccessOfFollowAndUnFollow(jsonObjectSuccess.toString())
                        }
                        500 -> {
                            val jsonError = JSONObject(response.errorBody()!!.string())
                            // This request's 500 body has a different shape from the others:
                            // {"errors":[{"message":"x"}]} yields "x". An empty errors array makes
                            // getJSONObject(0) throw, and the catch below reports a general
                            // error message.
                            val errorResult = jsonError.getJSONArray("errors")
                                    .getJSONObject(0)
                                    .getString("message")
                            callback.onApiErrorResponse(errorResult)
                        }
                        // Unlike the other methods, a 400 here is not parsed. The whole raw body
                        // text, which may be JSON, is passed to onApiErrorResponse as the message.
                        400 -> {
                            val errorString = response.errorBody()!!.string()
                            Log.d("response400", errorString)
                            callback.onApiErrorResponse(errorString)
                        }
                        // A 401 is only logged, and onApiErrorResponse is not called, matching the
                        // other methods.
                        401 -> try {
                            Log.d("ResponseInvalid", response.errorBody()!!.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The caught exception is also logged at verbose level under the tag "msg"
                    // before the general error reaches the view.
                    Log.v("msg",""+e)
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
            // A network or parse failure follows the same path as in the other methods: hide the
            // loader, then report the network_connection string resource.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        })
    }

}
