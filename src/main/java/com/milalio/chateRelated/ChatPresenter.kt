package com.milalio.chateRelated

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

class ChatPresenter( var activity: Activity, val callback: ApiCallBackInterFace.ChatCommentCallBack) {

    fun chatUploadAudioAbdVideotApiCall(mType: String, token: String, imageOrVideo: File?, videoThumb: File?, media_duration: String) {
        callback.showLoader1()
        val deviceid = Utility.getDeviceIMEI(activity)
        val duration = RequestBody.create("text/plain".toMediaTypeOrNull(), media_duration)
        var imageFileBody: RequestBody
        var body: MultipartBody.Part? = null
        var body_vid: MultipartBody.Part? = null
            if((mType=="Audio") && (imageOrVideo != null)) {
                if (mType == "Audio"){
                    imageFileBody = RequestBody.create("audio/*".toMediaTypeOrNull(), imageOrVideo!!)
                } else{
                    imageFileBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), imageOrVideo!!)
                }
                body =  MultipartBody.Part.createFormData("attachment_file", imageOrVideo!!.name, imageFileBody)
                body_vid =  MultipartBody.Part.createFormData("video_thumb","" )
            }else if (mType=="Video"){
                if (videoThumb != null){
                    imageFileBody = RequestBody.create("video/mp4".toMediaTypeOrNull(), imageOrVideo!!)
                    body =  MultipartBody.Part.createFormData("attachment_file", imageOrVideo!!.name, imageFileBody)
                    imageFileBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), videoThumb!!)
                    body_vid =  MultipartBody.Part.createFormData("video_thumb", videoThumb!!.name, imageFileBody)
                }
            }
            else{
                body =  MultipartBody.Part.createFormData("attachment_file","" )
                body_vid =  MultipartBody.Part.createFormData("video_thumb","" )
            }


        val call: Call<JsonObject?> = RetrofitClient.getInstance().getApi().uploadAudioAndVideo(deviceid!!,"2",TimeZone.getDefault().id,"Bearer $token",body,body_vid,duration)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                callback.hideLoader1()
                try {
                    if (response.code() == 200) {
                        val resBodyJson = response.body()!!
                        val resbody = resBodyJson.toString()
                        callback.onSuccesUplaodData(resbody)
                    } else if (response.code() == 404) {
                        val ResponseBody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(ResponseBody.toString())
                        val error_msgs: String = jsonObject.getString("message")
                        callback.onApiErrorResponse(error_msgs)
                    } else if (response.code() == 500) {
                        val ResponseBody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(ResponseBody.toString())
                        val error_msgs: String = jsonObject.getString("message")
                        callback.onApiErrorResponse(error_msgs)
                    } else if (response.code() == 400) {
                        val ResponseBody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(ResponseBody)
                        val error_msgs: String = jsonObject.getString("message")
                        callback.onApiErrorResponse(error_msgs)
                    } else if (response.code() == 401) {
                        try {
                            val ResponseBody = response.errorBody()!!
                            Log.d("ResponseInvalid", ResponseBody.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        })
    }
}
