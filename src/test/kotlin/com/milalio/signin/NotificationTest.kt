package com.milalio.signin

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.introduction.IntroductionActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.chateRelated.ChatActivity
import com.milalio.fcm.MyFirebaseMessagingService
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push of each type opens its screen; a shared report link opens the report. */
class NotificationTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits until [from] starts another screen and launches it, which must be a [type]. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil {
            while (shadowOf(from).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(from).nextStartedActivity
            shadowOf(from).peekNextStartedActivity() != null
        }
        return follow(from, type)
    }

    /** Hands the push [data] to the app's messaging service as FCM does, then taps the notification it shows. */
    private fun <T : Activity> tap(data: Map<String, String>, type: Class<T>): T {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("test").setData(data).build())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        val shown = notification.extras.run { "${getCharSequence(Notification.EXTRA_TITLE)}: ${getCharSequence(Notification.EXTRA_TEXT)}" }
        assertEquals("${data["title"]}: ${data["body"]}", shown)
        return next(launch(TabActivity::class.java, shadowOf(notification.contentIntent).savedIntent), type)
    }

    @Test
    fun aPushOfEachTypeOpensItsScreen() {
        ChatActivity.isOnScreen = "0" // no chat screen open (one left open by an earlier test would hold "1")
        val me = signedInUser().apply { lat = "-26.1076"; lng = "28.0567" }
        val bob = server.addUser("Bob Jones", "bob@example.com", "secret34")
        val follow = Request.Builder().url(server.baseUrl() + "api/v1/user/${me.id}/following").put(ByteArray(0).toRequestBody())
            .header("Authorization", "Bearer " + server.token(bob)).header("Timezone", "UTC").build()
        OkHttpClient().newCall(follow).execute().close()
        val report = server.addReport(bob, mapOf("location" to "Sandton", "latitude" to "-26.1076", "longitude" to "28.0567", "details" to "Car stolen"))
        // The pushes the server sent to my device: Bob following me, then his report near me.
        val (followed, alert) = server.pushes().map { p -> p.getAsJsonObject("data").entrySet().associate { it.key to it.value.asString } }

        val profile = tap(followed, OtherUserProfieDetailActivity::class.java)
        waitUntil { texts(profile).containsAll(listOf("Bob Jones", "@${bob.username}")) }
        val detail = tap(alert, DetailActivity::class.java)
        waitUntil { "REPORT #${report.id}" in texts(detail) }
        // A chat push as the sender's chat screen builds it (FcmNotificationBuilder).
        val chat = tap(mapOf("type" to "chat", "title" to bob.username, "body" to "Hello", "reference_id" to "${bob.id}"), ChatActivity::class.java)
        assertTrue(texts(chat).toString(), "@${bob.username}" in texts(chat))
    }

    @Test
    fun aSharedReportLinkOpensTheReport() {
        val ann = server.addUser("Ann Smith", "ann@example.com", "secret12")
        val report = server.addReport(ann, mapOf("location" to "Sandton", "details" to "Car stolen"))
        // A tapped shared link as DetailActivity.createdeepLink makes it.
        val link = "https://links.example?link=" + Uri.encode("https://app.example/report?id=${report.id}")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, TabActivity::class.java)
        // Signed out, it only hands over to the introduction screen.
        val signedOut = launch(TabActivity::class.java, intent)
        waitUntil { signedOut.isFinishing }
        follow(signedOut, IntroductionActivity::class.java)
        assertNull(shadowOf(signedOut).nextStartedActivity)
        signIn(ann.email)
        val tab = launch(TabActivity::class.java, intent)
        // The report screen reads the category list the tab screen stores at start.
        waitUntil { MilaLio.dataManager.getCrimeList().isNotEmpty() }
        val detail = next(tab, DetailActivity::class.java)
        waitUntil { texts(detail).containsAll(listOf("REPORT #${report.id}", "Ann Smith")) }
        // Another link tapped while the tab screen runs reaches it as a new intent.
        val other = server.addReport(ann, mapOf("location" to "Rosebank", "details" to "Bag snatched"))
        val otherLink = "https://links.example?link=" + Uri.encode("https://app.example/report?id=${other.id}")
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tab, Intent(Intent.ACTION_VIEW, Uri.parse(otherLink)))
        val otherDetail = next(tab, DetailActivity::class.java)
        waitUntil { "REPORT #${other.id}" in texts(otherDetail) }
    }
}
