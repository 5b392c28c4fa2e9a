package com.milalio.chateRelated

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import com.milalio.R
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.ServerValue
import com.makeramen.roundedimageview.RoundedImageView

class UploadImageSuccessListener(private val chatActivity: ChatActivity): OnSuccessListener<Uri> {
    override fun onSuccess(uri: Uri?) {
        chatActivity.hideLoader()
        Log.v("myFirebaseUri", "" + uri)
        chatActivity.image_FirebaseURL = uri
        chatActivity.findViewById<RelativeLayout>(R.id.postingMediaRlt).visibility = View.GONE
        chatActivity.findViewById<RoundedImageView>(R.id.postingImg).visibility = View.GONE
        chatActivity.message = chatActivity.findViewById<EditText>(R.id.et_comment)!!.text.toString().trim()
        if (chatActivity.message == "" && chatActivity.image_FirebaseURL == null && chatActivity.uploadVideoAudioUrl.isEmpty()) return
        val myChatModal =
                SendMsgChatModal()
        if (chatActivity.image_FirebaseURL != null) {
            myChatModal.image_url = chatActivity.image_FirebaseURL.toString()
            myChatModal.file_name = ""
            myChatModal.message = chatActivity.message
            myChatModal.image = 1
        } else {
            myChatModal.image_url = ""
            myChatModal.message = chatActivity.message
            myChatModal.file_name = chatActivity.uploadVideoAudioUrl
            myChatModal.image = 0
        }
        myChatModal.media_duration = chatActivity.media_duration
        myChatModal.timestamp = ServerValue.TIMESTAMP
        myChatModal.type = "Image"
        myChatModal.user_id = chatActivity.myId
        if (!chatActivity.isSameUser) {
            chatActivity.Count = chatActivity.Count + 1
            myChatModal.unread_count = chatActivity.Count
        } else {
            myChatModal.unread_count = 0
        }
        if (chatActivity.isOtherUserOnline) {
            myChatModal.msg_read_tick = 1
        } else {
            myChatModal.msg_read_tick = 0
        }
        val otherChatModal =
                SendMsgChatModal()
        if (chatActivity.image_FirebaseURL != null) {
            otherChatModal.file_name = chatActivity.uploadVideoAudioUrl
            otherChatModal.image_url = chatActivity.image_FirebaseURL.toString()
            otherChatModal.message = chatActivity.message
            otherChatModal.image = 1
        } else if (chatActivity.uploadVideoAudioUrl.isNotEmpty()) {
            otherChatModal.file_name = chatActivity.uploadVideoAudioUrl
            otherChatModal.image_url = chatActivity.image_FirebaseURL.toString()
            otherChatModal.message = chatActivity.message
            otherChatModal.image = 1
        } else {
            otherChatModal.image_url = ""
            otherChatModal.message = chatActivity.message
            otherChatModal.image = 0
        }
        otherChatModal.timestamp = ServerValue.TIMESTAMP
        otherChatModal.type = "Image"
        otherChatModal.user_id = chatActivity.otherUserId
        otherChatModal.unread_count = 0

        chatActivity.myRef.push().setValue(myChatModal)
        chatActivity.otherRef.push().setValue(myChatModal)
        chatActivity.database!!.reference.child("chat_history").child(chatActivity.myId).child(chatActivity.otherUserId).setValue(otherChatModal)
        chatActivity.database!!.reference.child("chat_history").child(chatActivity.otherUserId).child(chatActivity.myId).setValue(myChatModal)
        chatActivity.forUpdateMessageCountInUserDb()
        if (chatActivity.image_FirebaseURL != null) {
            chatActivity.sendPushNotificationToReceiver(chatActivity.username, chatActivity.mType, chatActivity.myId, chatActivity.myFirebaseToken)
        } else {
            chatActivity.sendPushNotificationToReceiver(chatActivity.username, chatActivity.message, chatActivity.myId, chatActivity.myFirebaseToken)
        }
        chatActivity.findViewById<EditText>(R.id.et_comment).setText("")
        chatActivity.image_FirebaseURL = null
        chatActivity.videoThumbUrl = ""
        chatActivity.uploadVideoAudioUrl = ""
        chatActivity.findViewById<ImageView>(R.id.sendIcon).setImageResource(R.drawable.ic_loud_speaker_ico)
        chatActivity.icon = "Audio"
    }

}
