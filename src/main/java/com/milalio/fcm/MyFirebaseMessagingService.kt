/*
 * Turns incoming push data messages into system notifications while the chat screen is not
 * showing. onMessageReceived copies the payload's type, body, title and reference_id into a
 * NotificationModal. For three accepted types, it passes the modal with a TabActivity intent to
 * sendNotification. That method builds the notification, creates the channel on Android O and
 * later, and posts it. The modal is kept in a field and is rebuilt or cleared on every message
 * that passes the screen check.
 */
package com.milalio.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.milalio.R
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.chateRelated.ChatActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Holds the last modal built; it is overwritten or set to null on each message handled.
     */
    private var notificationModal: NotificationModal? = null
    /**
     * The builder and the channel created on Android O and later both use this id, so the two must
     * match.
     */
    var CHANNEL_ID = "com.milalio"
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.v(TAG, "Body: " + remoteMessage.data)
        Log.v(TAG, "Body1: $remoteMessage")
        Log.v("isOnScreen", "" + ChatActivity.isOnScreen)
        // Messages are handled only when this flag equals the string "0"; any other value drops
        // the message without a notification.
        if (ChatActivity.isOnScreen == "0") {
            if (remoteMessage.data.containsKey("type")) {
                notificationModal = NotificationModal()
                // toString on a missing key gives the text "null", so an absent body, title or
                // reference_id shows up as that four-letter string, not as empty.
                notificationModal!!.type = remoteMessage.data["type"].toString()
                notificationModal!!.body = remoteMessage.data["body"].toString()
                notificationModal!!.title = remoteMessage.data["title"].toString()
                notificationModal!!.reference_id = remoteMessage.data["reference_id"].toString()
            } else {
                notificationModal = null
            }
            // Without a "type" key the modal is cleared and nothing is shown.
            try {
                // Only new_follower, crime_alert and chat notify. The modal travels as a
                // Serializable extra under the key "NotificatonModal", spelled exactly as written
                // here.
                if (notificationModal != null && (notificationModal!!.type == "new_follower" || notificationModal!!.type == "crime_alert" || notificationModal!!.type == "chat")) {
                    val intent = Intent(this, TabActivity::class.java)
                    intent.putExtra("NotificatonModal", notificationModal)
                    val ID = remoteMessage.ttl
                    sendNotification(ID, intent, false, notificationModal!!)
                }
            } catch (e: Exception) {
                // Any exception while building or posting is logged and not rethrown.
                Log.e(TAG, "Failed to show notification", e)
            }
        }
    }

    private fun sendNotification(
            id: Int,
            intent: Intent,
            isLoader: Boolean,
            notificationModal: NotificationModal
    ) {
        val notificationBuilder: NotificationCompat.Builder
        val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // With request code 0 and FLAG_UPDATE_CURRENT, each message reuses the same pending intent
        // slot and replaces its extras. FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE stops
        // other apps from changing it.
        val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The else branch omits the title; the only caller shown passes false, so the titled
        // branch is the one taken.
        if (!isLoader) {
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.transparent_icon).setColor(resources.getColor(R.color.colorBlack))  /*Notification icon image*/
                    .setShowWhen(false).setContentTitle(notificationModal.title)
                    .setContentText(notificationModal.body).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
        } else {
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.transparent_icon).setColor(resources.getColor(R.color.colorBlack)) /*Notification icon image*/
                    .setShowWhen(false)
                    .setContentText(notificationModal.body).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
        }
        val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating one again with the same id does not reset
        // an existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(CHANNEL_ID, "MyChannal", importance)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // A fixed id of 1 means each new notification replaces the one still showing.
        notificationManager.notify(1, notificationBuilder.build())
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
