/*
 * Collects the fields of a chat push through chained setters, each turning null into "". send()
 * then wraps them as the data payload addressed to the receiver's token and posts it in the
 * background to the fcm_send_url resource. Instances come only from initialize(), since the
 * constructor is private. Setters may be called in any order, and any field left unset goes out as
 * an empty string. send() needs MilaLio.instance to be set, or the !! throws before any request is
 * made.
 */
package com.milalio.fcm

import android.util.Log
import com.google.gson.JsonObject
import com.milalio.MilaLio
import com.milalio.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Builds the push of a chat message and posts it to the push server (the fcm_send_url setting). The
 * receiver's device shows it as a "chat" notification from [referenceid] (see MyFirebaseMessagingService).
 */
class FcmNotificationBuilder private constructor() {
    private var title = ""
    private var message = ""
    private var referenceid = ""
    private var userType = ""
    private var firebaseToken = ""
    private var receiverFirebaseToken = ""

    companion object {
        fun initialize() = FcmNotificationBuilder()
    }

    fun title(title: String?) = apply { this.title = title ?: "" }
    fun message(message: String?) = apply { this.message = message ?: "" }
    fun referenceid(referenceid: String?) = apply { this.referenceid = referenceid ?: "" }
    fun userType(userType: String?) = apply { this.userType = userType ?: "" }
    fun firebaseToken(firebaseToken: String?) = apply { this.firebaseToken = firebaseToken ?: "" }
    fun receiverFirebaseToken(token: String?) = apply { receiverFirebaseToken = token ?: "" }

    /** Posts {"to": receiver, "data": {type, title, body, reference_id, user_type, firebase_token}} in the background. */
    fun send() {
        val data = JsonObject().apply {
            addProperty("type", "chat")
            addProperty("title", title)
            addProperty("body", message)
            addProperty("reference_id", referenceid)
            addProperty("user_type", userType)
            addProperty("firebase_token", firebaseToken)
        }
        val push = JsonObject().apply { addProperty("to", receiverFirebaseToken); add("data", data) }
        val request = Request.Builder().url(MilaLio.instance!!.getString(R.string.fcm_send_url))
            .post(push.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        // Each send makes a new OkHttpClient, and enqueue() returns at once. The callbacks run on
        // an OkHttp thread, so nothing in them touches the UI.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("FcmNotificationBuilder", "push not sent", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is never read; closing the response releases its connection. A non-2xx
                // status is treated the same as success.
                response.close()
            }
        })
    }
}
