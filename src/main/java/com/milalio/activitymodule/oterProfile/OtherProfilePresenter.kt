/*
 * Fetches another user's profile, follows or unfollows them, and loads pages of their reports or
 * timeline, passing each result to an OtherProfileRelated callback as JSON text. Every method
 * builds its request the same way, from the device IMEI, the literal "2", the default time zone id
 * and a Bearer token. It then enqueues the request, so the answer arrives later in onResponse or
 * onFailure. The profile, report and timeline calls call showLoader1 before sending and
 * hideLoader1 when the answer comes back, so the callback sees those two in that order.
 */
package com.milalio.activitymodule.oterProfile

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

/**
 * The activity supplies the device IMEI and the network error string, and callback receives every
 * outcome.
 */
class OtherProfilePresenter(var activity: Activity, callback:ApiCallBackInterFace.OtherProfileRelated){
    /**
     * Kept as a property so that the anonymous Retrofit callbacks inside the methods can still
     * reach it after the request returns.
     */
    val callback: ApiCallBackInterFace.OtherProfileRelated = callback


    /**
     * Loads the profile of user_id. A success goes to onSuccessOfOtherUserProfile, and 400 and 500
     * messages, parse failures and network failures go to onApiErrorResponse.
     */
    fun setotherProfile(user_id: String,token:String) {




        callback.showLoader1()


        // If getDeviceIMEI returns null, the !! below throws before the request is queued, and no
        // callback method is called for it.
        val deviceIMEI: String?= Utility.getDeviceIMEI(activity)
        // The arguments are positional: IMEI, "2", time zone id, form content type, Bearer header,
        // then user_id, so their order must match the signature of showOtherProfile.
        RetrofitClient.getInstance()!!.api.showOtherProfile(deviceIMEI!!, "2",
            TimeZone.getDefault().id,"application/x-www-form-urlencoded","Bearer $token",user_id!!).enqueue(

            object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {


                    // The loader is hidden before the status is checked, so it goes away for every
                    // status, including 401 and codes the when does not handle.
                    callback.hideLoader1()
                    try {
                        // Only 200, 400, 500 and 401 are handled, and any other code reaches no
                        // callback. 401 is only logged. Exceptions here, such as a null body or an
                        // error body without an errors array, are printed and onApiErrorResponse
                        // gets a general message.
                        when(response.code()){
                            200->{
                                // The !! throws if a 200 has no body, and the outer catch then
                                // reports the general error.
                                val msg1 = response.body()!!

                                Log.d("response",msg1.toString())

                                // toString on a Gson JsonObject gives its JSON text.
                                callback.onSuccessOfOtherUserProfile(msg1.toString())


                            }
                            500->{

                                val msg = response.errorBody()!!.string()

                                // server errors carry the text in errors[0].message
                                var message = JSONObject(msg).getJSONArray("errors")
                                    .getJSONObject(0).getString("message")

                                callback.onApiErrorResponse(message)


                            }
                            400->{
                                // A 400 body carries its text in a top-level message field, not in
                                // an errors array as a 500 does.
                                val msg = response.errorBody()!!.string()

                                Log.d("response400",msg)

                                callback.onApiErrorResponse(JSONObject(msg).getString("message"))


                            }
                            // A 401 gets no callback method, so the caller hears nothing about the
                            // rejected token.
                            401->{

                                try{
                                    Log.d("ResponseInvalid",response.errorBody()!!.toString())

                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }

                        }





                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onApiErrorResponse("Something went wrong")

                    }




                }

                // A network failure hides the loader and tells the callback there is no connection.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                    callback.onApiErrorResponse(activity.getString(R.string.network_connection))


                }
            }
        )

    }
    /**
     * Sends a follow or unfollow request for userId. Unlike the other calls, it never calls
     * showLoader1 and its onResponse never hides the loader, while its onFailure still calls
     * hideLoader1.
     */
    fun followUnFollow(userId:String,token:String){
        val deviceIMEI: String?= Utility.getDeviceIMEI(activity)
        // Here userId comes first, before the IMEI, and no content type is sent.
        RetrofitClient.getInstance()!!.api.followAndUnfollow(userId!!, deviceIMEI!!, "2",
            TimeZone.getDefault().id,"Bearer $token").enqueue(

            object : Callback<JsonObject>{
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Statuses are handled as in setotherProfile: 200 goes to
                    // onSuccessOfFollowAndUnFollow, 400 and 500 messages go to onApiErrorResponse,
                    // and 401 is only logged.
                    try {
                        when(response.code()){
                            200->{
                                val msg1 = response.body()!!

                                Log.d("response",msg1.toString())

                                callback.onSuccessOfFollowAndUnFollow(msg1.toString())
                            }
                            500->{

                                val msg = response.errorBody()!!.string()

                                var message = JSONObject(msg).getJSONArray("errors")
                                    .getJSONObject(0).getString("message")

                                callback.onApiErrorResponse(message)


                            }
                            400->{
                                val msg = response.errorBody()!!.string()

                                Log.d("response400",msg)

                                callback.onApiErrorResponse(JSONObject(msg).getString("message"))


                            }
                            401->{

                                try{
                                    Log.d("ResponseInvalid",response.errorBody()!!.toString())

                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.v("msg","$e")
                        callback.onApiErrorResponse("Something went wrong")

                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                    callback.onApiErrorResponse(activity.getString(R.string.network_connection))
                }
            })
    }

    /**
     * Requests one page of user_id's reports. The offset and limit strings are passed through
     * without being parsed or checked.
     */
    fun showotherReportList(offset:String,limit:String,user_id: String,token:String) {


        callback.showLoader1()


        val deviceIMEI: String?= Utility.getDeviceIMEI(activity)
        // showOtherUserReport receives limit before offset, the reverse of this method's parameter
        // order, so keep that mapping when either side is edited.
        RetrofitClient.getInstance()!!.api.showOtherUserReport(user_id,deviceIMEI!!, "2",
            TimeZone.getDefault().id,"application/x-www-form-urlencoded","Bearer $token",limit!!,offset!!).enqueue(

            object :Callback<JsonObject>{
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    callback.hideLoader1()
                    try {
                        when(response.code()){
                            200->{
                                val msg1 = response.body()!!

                                Log.d("response",msg1.toString())

                                // The whole page is handed over as JSON, and no paging state is
                                // kept here, so the caller must track the next offset.
                                callback.onSuccessOtherReport(msg1.toString())


                            }
                            500->{

                                val msg = response.errorBody()!!.string()

                                var message = JSONObject(msg).getJSONArray("errors")
                                    .getJSONObject(0).getString("message")

                                callback.onApiErrorResponse(message)


                            }
                            400->{
                                val msg = response.errorBody()!!.string()

                                Log.d("response400",msg)

                                callback.onApiErrorResponse(JSONObject(msg).getString("message"))


                            }
                            401->{

                                try{
                                    Log.d("ResponseInvalid",response.errorBody()!!.toString())

                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }

                        }





                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onApiErrorResponse("Something went wrong")

                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.hideLoader1()
                    callback.onApiErrorResponse(activity.getString(R.string.network_connection))

                }
            }
        )

    }
    /**
     * Fetches the timeline page at the given url, instead of building the request from a user id
     * and an offset.
     */
    fun nextTimeLine(token:String,url:String){
        callback.showLoader1()
        val deviceIMEI: String?= Utility.getDeviceIMEI(activity)
        RetrofitClient.getInstance()!!.api.myReporListWithLink(deviceIMEI!!, "2",
            TimeZone.getDefault().id,"Bearer $token",url!!).enqueue(object :
            Callback<JsonObject>{
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // Here hideLoader1 sits inside the try, but it runs before anything that could
                    // throw, so the result is the same as in the other methods.
                    callback.hideLoader1()
                    when(response.code()){
                        200->{
                            val msg1 = response.body()!!

                            Log.d("response",msg1.toString())



                            callback.onSuccessOtherTimeLineData(msg1.toString())


                        }
                        500 ->{
                            val msg = response.errorBody()!!.string()
                            // Unlike the other three methods, a 500 is read here from a top-level
                            // message field, not from errors[0].message. A body in the
                            // errors-array shape throws, and the user gets the general error.
                            val message = JSONObject(msg).getString("message")
                            callback.onApiErrorResponse(message)

                        }
                        400 ->{
                            val msg = response.errorBody()!!.string()
                            Log.d("response400", msg)
                            val message = JSONObject(msg).getString("message")
                            callback.onApiErrorResponse(message)

                        }
                        401->{

                            try{
                                Log.d("ResponseInvalid",response.errorBody()!!.toString())

                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }

                    }

                }catch (ex:Exception){
                    ex.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }
            }
        })
    }

}
