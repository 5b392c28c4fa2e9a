/*
 * Calls seven endpoints of the shared Retrofit api: detail, comment list, next comment page,
 * posting a comment with an optional file, bookmark, flag report and trending. Each method builds
 * the same header set: the device id from Utility, a fixed language value, the default time zone
 * id and a Bearer token. It then enqueues the call and routes the outcome to one DetailCallBack.
 * Every method but paginationCommentListApi calls showLoader1 first and hideLoader1 when a
 * response or failure arrives. Success hands the body on as a JSON string, while error statuses
 * and network failures go to onApiErrorResponse. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.milalio.activitymodule.alldetails.presenter

import android.app.Activity
import android.util.Log
import com.milalio.R
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.helper.Utility
import com.milalio.retrofitmodule.RetrofitClient
import com.google.gson.JsonObject
import java.io.File
import java.net.HttpURLConnection
import java.util.TimeZone
import javax.net.ssl.HttpsURLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the Activity used to read the device id and string resources, and the callback that
 * receives every loader toggle, result and error; each request method reads both again when its
 * response arrives.
 */
class DetailPresenter(
    var activity: Activity,
    val callback: ApiCallBackInterFace.DetailCallBack
) {

    /**
     * Flow: show the loader, build the headers, enqueue. On 200 the body goes to
     * onSuccesDetailData as a string, and a 400 passes the raw error text on. On 500 and 401 a
     * message is pulled out of the JSON error body.
     */
    fun detailReportCallApi(id: String, token: String) {
        callback.showLoader1()

        val ID = id
        // Sent unchanged as the language argument by every method in this class.
        val language = "2"
        // Read on each call rather than cached. A null result makes the !! below throw from this
        // method before enqueue, so neither onResponse nor onFailure runs.
        val device_token = Utility.getDeviceIMEI(activity)
        // For token "abc" this yields "Bearer abc", so the token must be passed without the prefix
        // or it appears twice.
        val authKey = "Bearer $token"

        // The device's current zone id, for example "Asia/Kolkata", read fresh so a zone change
        // applies to the next request.
        val timezoneId: String = TimeZone.getDefault().id
        // Arguments are positional and must follow the order of the api's detailReport parameters;
        // swapping two Strings still compiles but sends the wrong values.
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.detailReport(
            ID,
            device_token!!,
            language,
            timezoneId,
            authKey
        )

        // enqueue returns at once; the request runs off the caller's thread and exactly one of
        // onResponse or onFailure is invoked later.
        call.enqueue(object :
            Callback<JsonObject?> {

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {

                // Hidden before the status is examined, so the loader closes on every status,
                // including ones no branch handles.
                callback.hideLoader1()
                try {

                    // A non-2xx status still arrives here, not in onFailure, with body() null and
                    // the payload in errorBody().
                    val code = response.code()
                    when (code) {
                        HttpsURLConnection.HTTP_OK -> {
                            // An empty 200 body makes !! throw. The catch below reports a general
                            // error.
                            val loginJson: JsonObject = response.body()!!
                            Log.d("response", loginJson.toString())

                            // The Gson tree is handed on as a JSON string, so the receiver has to
                            // parse it again.
                            callback.onSuccesDetailData(loginJson.toString())

                        }
                        // Here a 500 body is read as {"errors":[{"message":...}]} and only the
                        // first message is shown. Another shape throws and the outer catch
                        // reports a general error.
                        HttpsURLConnection.HTTP_INTERNAL_ERROR -> {

                            // string() consumes the error stream, so the body can be read only
                            // once per response.
                            val error = response.errorBody()!!.string()
                            val obj = JSONObject(error)
                            val mesageResponse =
                                obj.getJSONArray("errors").getJSONObject(0).getString("message")

                            callback.onApiErrorResponse(mesageResponse)
                        }
                        // A 400 body is not parsed: its whole raw text, JSON included, goes to
                        // onApiErrorResponse.
                        HttpsURLConnection.HTTP_BAD_REQUEST -> {

                            val error = response.errorBody()!!.string()
                            Log.d("response400", error)
                            callback.onApiErrorResponse(error)
                        }
                        // A 401 passes the body's "message" to callback. Codes not listed here,
                        // such as 403 or 404, are ignored.
                        HttpsURLConnection.HTTP_UNAUTHORIZED -> {
                            // This inner try keeps a 401 with a non-JSON body or no message from
                            // reaching the outer catch: the exception is printed and no error
                            // callback is made.
                            try {
                                val errorBody = response.errorBody()!!
                                // toString() on the ResponseBody logs the object, not its content,
                                // so the body is still unread for string() on the next line.
                                Log.d("ResponseInvalid", errorBody.toString())
                                callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Catches JSON, null and IO failures from any branch above; the loader has
                    // already been hidden.
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            // A network failure hides the loader and reports a network error to callback.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        }

        )

    }

    /**
     * Fetches one page of comments for id. limit and offset are passed through unchanged as
     * strings, for example limit "10" with offset "0". Status handling matches
     * detailReportCallApi, with success going to onCommentListApi.
     */
    fun detailCommentListApi(id: String, token: String, limit: String, offset: String) {
        callback.showLoader1()

        val ID = id
        val language = "2"
        val device_token = Utility.getDeviceIMEI(activity)
        val authKey = "Bearer $token"

        val timezoneId: String = TimeZone.getDefault().id
        // limit and offset go after authKey, in the order the api's getCommentList declares them.
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.getCommentList(
            ID,
            device_token!!,
            language,
            timezoneId,
            authKey,
            limit,
            offset
        )

        call.enqueue(object :
            Callback<JsonObject?> {

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {

                callback.hideLoader1()
                try {

                    val code = response.code()
                    when (code) {
                        HttpsURLConnection.HTTP_OK -> {

                            // An empty 200 body throws here and ends in the general error of the
                            // outer catch.
                            val loginJson: JsonObject = response.body()!!
                            Log.d("response", loginJson.toString())

                            callback.onCommentListApi(loginJson.toString())

                        }
                        // As in the detail call, only errors[0].message of a 500 body is shown.
                        HttpsURLConnection.HTTP_INTERNAL_ERROR -> {

                            val error = response.errorBody()!!.string()
                            val obj = JSONObject(error)
                            val mesageResponse =
                                obj.getJSONArray("errors").getJSONObject(0).getString("message")

                            callback.onApiErrorResponse(mesageResponse)
                        }
                        HttpsURLConnection.HTTP_BAD_REQUEST -> {

                            val error = response.errorBody()!!.string()
                            Log.d("response400", error)
                            callback.onApiErrorResponse(error)
                        }
                        // A 401 whose body is not JSON or lacks a message is only printed, and the
                        // callback gets no error.
                        HttpsURLConnection.HTTP_UNAUTHORIZED -> {
                            try {
                                val errorBody = response.errorBody()!!
                                Log.d("ResponseInvalid", errorBody.toString())
                                callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        }

        )

    }

    /**
     * Takes a url, passed to getNextCommentListApi after the headers, instead of an id with limit
     * and offset. It never calls showLoader1, and its response handler never calls hideLoader1, so
     * a loader the caller has shown stays as it is on a response.
     */
    fun paginationCommentListApi(token: String, url: String) {

        val language = "2"
        val device_token = Utility.getDeviceIMEI(activity)
        val authKey = "Bearer $token"

        val timezoneId: String = TimeZone.getDefault().id
        // No id goes in here; the url alone selects the page.
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.getNextCommentListApi(
            device_token!!,
            language,
            timezoneId,
            authKey,
            url
        )

        call.enqueue(object :
            Callback<JsonObject?> {

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {

                // No hideLoader1 here, unlike the other response handlers in this class.
                try {

                    val code = response.code()
                    when (code) {
                        HttpsURLConnection.HTTP_OK -> {

                            val loginJson: JsonObject = response.body()!!
                            Log.d("response", loginJson.toString())

                            // Results go to onNextCommentListApi rather than onCommentListApi, so
                            // the receiver can tell a later page from the first one.
                            callback.onNextCommentListApi(loginJson.toString())

                        }
                        HttpsURLConnection.HTTP_INTERNAL_ERROR -> {

                            val error = response.errorBody()!!.string()
                            val obj = JSONObject(error)
                            val mesageResponse =
                                obj.getJSONArray("errors").getJSONObject(0).getString("message")

                            callback.onApiErrorResponse(mesageResponse)
                        }
                        HttpsURLConnection.HTTP_BAD_REQUEST -> {

                            val error = response.errorBody()!!.string()
                            Log.d("response400", error)
                            callback.onApiErrorResponse(error)
                        }
                        HttpsURLConnection.HTTP_UNAUTHORIZED -> {
                            try {
                                val errorBody = response.errorBody()!!
                                Log.d("ResponseInvalid", errorBody.toString())
                                callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // hideLoader1 runs here even though this method never showed the loader.
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        }

        )

    }

    fun commentOnPostApiCall(
        mType: String, id: String,
        token: String,
        comment: String,
        imageOrVideo: File?,
        videoThumb: File?, media_duration: String
    ) {
        callback.showLoader1()

        val device_token = Utility.getDeviceIMEI(activity)

        // ID carries the comment text as a text/plain part, not the post id; id is passed as a
        // separate argument to commentApiCall.
        val ID = RequestBody.create(("text/plain").toMediaTypeOrNull(), comment)

        // Sent with every comment, even when no audio or video is attached.
        val mediaDuration = RequestBody.create(("text/plain").toMediaTypeOrNull(), media_duration)

        // Both parts start null, and every branch below assigns both, which is what makes the !!
        // at the api call hold.
        var body: MultipartBody.Part? = null
        var thumb: MultipartBody.Part? = null
        if (mType == "image" && imageOrVideo != null || mType == "audio/*" && imageOrVideo != null) {

            if (mType == "audio/*") {
                // The part is named attachment_file and uses the file's own name, for example
                // "note.m4a", as its filename.
                val requestFile = RequestBody.create(("audio/*").toMediaTypeOrNull(), imageOrVideo)
                body = MultipartBody.Part.createFormData("attachment_file", imageOrVideo.name, requestFile)
            } else {
                // Any file reaching this branch is sent as image/jpg, whatever its real format.
                val requestFile = RequestBody.create(("image/jpg").toMediaTypeOrNull(), imageOrVideo)
                body = MultipartBody.Part.createFormData("attachment_file", imageOrVideo.name, requestFile)

            }

            // An empty video_thumb field is still sent, since commentApiCall receives it as a part
            // like the others.
            thumb = MultipartBody.Part.createFormData(
                "video_thumb", ""
            )

        } else if (mType == "video") {
            // For video, both parts are built from files only when a thumbnail exists. Without one,
            // the video_thumb field is sent empty.
            if (videoThumb != null) {
                // Precondition: when a thumbnail is given, imageOrVideo must be non-null;
                // otherwise this !! throws from commentOnPostApiCall after the loader is shown and
                // before any request is sent.
                val videoUrl = RequestBody.create(("video/mp4").toMediaTypeOrNull(), imageOrVideo!!)
                body = MultipartBody.Part.createFormData("attachment_file", imageOrVideo.name, videoUrl)
                val videsoTumb =
                    RequestBody.create("image/jpg".toMediaTypeOrNull(), videoThumb)
                thumb = MultipartBody.Part.createFormData("video_thumb", videoThumb.name, videsoTumb)
            } else {
                body = if (imageOrVideo != null) {
                    val videoUrl = RequestBody.create(("video/mp4").toMediaTypeOrNull(), imageOrVideo)
                    MultipartBody.Part.createFormData("attachment_file", imageOrVideo.name, videoUrl)
                } else {
                    // A video type with no file sends an empty attachment_file field, like the
                    // text-only case.
                    MultipartBody.Part.createFormData("attachment_file", "")
                }
                thumb = MultipartBody.Part.createFormData("video_thumb", "")
            }
        } else {
            // Covers text-only comments and any other mType, such as "image" with a null file.
            body = MultipartBody.Part.createFormData("attachment_file", "")
            thumb = MultipartBody.Part.createFormData("video_thumb", "")
        }


        val authKey = "Bearer $token"
        val language = "2"


        val timezoneId: String = TimeZone.getDefault().id
        // body!! and thumb!! cannot fail, as every branch above assigns both; device_token!! is
        // the one that can throw here.
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.commentApiCall(
            id,
            device_token!!,
            language,
            timezoneId,
            authKey,
            ID,
            body!!,
            thumb!!,
            mediaDuration
        )

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                callback.hideLoader1()
                try {
                    val code = response.code()
                    // HttpURLConnection and HttpsURLConnection share these inherited constants
                    // (200, 404, 500, 400, 401), so mixing the two classes compares the same
                    // values.
                    if (code == HttpURLConnection.HTTP_OK) {
                        val jsonObject: JsonObject = response.body()!!
                        callback.onSuccesComment(jsonObject.toString())


                    }

                    else if (code == HttpsURLConnection.HTTP_NOT_FOUND) {
                        // Unlike the detail-style calls, this method handles 404, and every error
                        // status reads a top-level "message" rather than errors[0].message.
                        val errorBody = response.errorBody()!!.string()
                        val mJsonObject = JSONObject(errorBody.toString())
                        val message = mJsonObject.getString("message")
                        callback.onApiErrorResponse(message)
                    }
                    else if (code == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                        // A 500 body shaped as {"errors":[...]} has no top-level message, so
                        // getString throws and the general error is shown instead.
                        val errorBody = response.errorBody()!!.string()
                        val mJsonObject = JSONObject(errorBody.toString())
                        val message = mJsonObject.getString("message")
                        callback.onApiErrorResponse(message)
                    }
                    else if (code == HttpsURLConnection.HTTP_BAD_REQUEST) {
                        // A 400 is parsed for its message here, where the detail-style calls show
                        // the raw body.
                        val errorBody = response.errorBody()!!.string()
                        val obj = JSONObject(errorBody)
                        val mesageResponse = obj.getString("message")

                        callback.onApiErrorResponse(mesageResponse)
                    }
                    else if (code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                        try {
                            val errorBody = response.errorBody()!!
                            Log.d("ResponseInvalid", errorBody.toString())
                            callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                } catch (e: Exception) {
                    // Any parse failure is logged after the loader is hidden and a general error
                    // is reported.
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                // Fires for transport or conversion failures, never for HTTP error statuses, which
                // reach onResponse.
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        })

    }

    /**
     * Sends action for id to bookMarked and passes a 200 body to onBookmarkedApi. action is
     * forwarded as given, and status handling follows detailReportCallApi.
     */
    fun detailBookMarkedApi(id: String, token: String, action: String) {

        callback.showLoader1()

        val ID = id
        val language = "2"
        val device_token = Utility.getDeviceIMEI(activity)
        val authKey = "Bearer $token"

        val timezoneId: String = TimeZone.getDefault().id
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.bookMarked(
            ID,
            device_token!!,
            language,
            timezoneId,
            authKey,
            action
        )

        call.enqueue(object :
            Callback<JsonObject?> {

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {

                callback.hideLoader1()
                try {

                    val code = response.code()
                    when (code) {
                        HttpsURLConnection.HTTP_OK -> {

                            val loginJson: JsonObject = response.body()!!
                            Log.d("response", loginJson.toString())

                            // Only the raw body reaches the callback; no field of it is read here.
                            callback.onBookmarkedApi(loginJson.toString())

                        }
                        HttpsURLConnection.HTTP_INTERNAL_ERROR -> {

                            val error = response.errorBody()!!.string()
                            val obj = JSONObject(error)
                            val mesageResponse =
                                obj.getJSONArray("errors").getJSONObject(0).getString("message")

                            callback.onApiErrorResponse(mesageResponse)
                        }
                        HttpsURLConnection.HTTP_BAD_REQUEST -> {

                            val error = response.errorBody()!!.string()
                            Log.d("response400", error)
                            callback.onApiErrorResponse(error)
                        }
                        HttpsURLConnection.HTTP_UNAUTHORIZED -> {
                            try {
                                val errorBody = response.errorBody()!!
                                Log.d("ResponseInvalid", errorBody.toString())
                                callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // Closes the loader opened at the start of this method, as every network failure
                // in this class does.
                callback.hideLoader1()
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        }

        )

    }

    /**
     * Reports id with flagReportReason through reportFlag, and success goes to
     * onFlagReportApiSuccess. Its status handling copies commentOnPostApiCall: 404, 500, 400 and
     * 401 all read a top-level message.
     */
    fun flagReportApi(id: String, token: String, flagReportReason: String) {
        callback.showLoader1()
        val device_token = Utility.getDeviceIMEI(activity)
        // Same "Bearer " prefix as authKey elsewhere, built by concatenation.
        val myBearer = "Bearer " + token

        val timezoneId: String = TimeZone.getDefault().id
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.reportFlag(
            id,
            device_token!!,
            "2",
            timezoneId,
            myBearer,
            flagReportReason
        )

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                callback.hideLoader1()
                try {
                    val code = response.code()
                    if (code == HttpURLConnection.HTTP_OK) {
                        val jsonObject: JsonObject = response.body()!!
                        callback.onFlagReportApiSuccess(jsonObject.toString())


                    }
                    else if (code == HttpsURLConnection.HTTP_NOT_FOUND) {
                        val errorBody = response.errorBody()!!.string()
                        // errorBody is already a String, so toString() returns it unchanged and
                        // JSONObject parses the raw text.
                        val mJsonObject = JSONObject(errorBody.toString())
                        val message = mJsonObject.getString("message")
                        callback.onApiErrorResponse(message)
                    }
                    else if (code == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                        val errorBody = response.errorBody()!!.string()
                        val mJsonObject = JSONObject(errorBody.toString())
                        val message = mJsonObject.getString("message")
                        callback.onApiErrorResponse(message)
                    }
                    else if (code == HttpsURLConnection.HTTP_BAD_REQUEST) {
                        val errorBody = response.errorBody()!!.string()
                        val obj = JSONObject(errorBody)
                        val mesageResponse = obj.getString("message")

                        callback.onApiErrorResponse(mesageResponse)
                    }
                    else if (code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                        try {
                            val errorBody = response.errorBody()!!
                            Log.d("ResponseInvalid", errorBody.toString())
                            // The same 401 handling as the other methods: a body without a message
                            // is printed and not reported.
                            callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))


                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                } catch (e: java.lang.Exception) {
                    // When e.message is null, toString() logs the text "null" rather than
                    // throwing.
                    Log.e("error", e.message.toString())
                    e.printStackTrace()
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
     * Calls trendingApi for id and passes a 200 body to onTrendingReportApiSuccess. Error statuses
     * are treated as in detailReportCallApi.
     */
    fun trendApiCall(id: String, token: String) {
        callback.showLoader1()
        val device_token = Utility.getDeviceIMEI(activity)
        val language = "2"
        val myBearer = "Bearer " + token
        // Always empty here, so callers of this method cannot supply search text.
        val search_text = ""
        val timezoneId: String = TimeZone.getDefault().id
        val call: Call<JsonObject> = RetrofitClient.getInstance().api.trendingApi(
            id,
            device_token!!,
            language,
            timezoneId,
            myBearer,
            search_text
        )

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                callback.hideLoader1()
                try {

                    var code = response.code()
                    when (code) {
                        HttpsURLConnection.HTTP_OK -> {
                            // An empty body throws on the !! and ends in the general error below.
                            val loginJson: JsonObject = response.body()!!
                            Log.d("response", loginJson.toString())

                            callback.onTrendingReportApiSuccess(loginJson.toString())

                        }
                        HttpsURLConnection.HTTP_INTERNAL_ERROR -> {

                            val error = response.errorBody()!!.string()
                            val obj = JSONObject(error)
                            val mesageResponse =
                                obj.getJSONArray("errors").getJSONObject(0).getString("message")

                            callback.onApiErrorResponse(mesageResponse)
                        }
                        HttpsURLConnection.HTTP_BAD_REQUEST -> {

                            val error = response.errorBody()!!.string()
                            Log.d("response400", error)
                            callback.onApiErrorResponse(error)
                        }
                        HttpsURLConnection.HTTP_UNAUTHORIZED -> {
                            try {
                                val errorBody = response.errorBody()!!
                                Log.d("ResponseInvalid", errorBody.toString())
                                callback.onApiErrorResponse(JSONObject(errorBody.string()).getString("message"))

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    callback.onApiErrorResponse("Something went wrong")
                }

            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.hideLoader1()
                // The message is read from the Activity's string resources when the failure
                // arrives, after the loader is hidden.
                callback.onApiErrorResponse(activity.getString(R.string.network_connection))
            }

        })

    }
}
