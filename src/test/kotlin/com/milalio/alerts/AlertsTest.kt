package com.milalio.alerts

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jaygoo.widget.RangeSeekBar
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alertNotification.fragment.NewAlertSettingActivity
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.pushnotification.PushNotificationActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.data.model.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The alerts feed, alert settings, push settings. */
class AlertsTest : AppTest() {

    /** Me with an alert location at Sandton and 11 reports a stranger made there: 11 alerts (Bob follows me later). */
    private fun meWithAlerts() = signedInUser().also { me ->
        server.addLocation(me, "Home", "-26.1076", "28.0567")
        // The reports come from another user, so they reach me as alerts and not as my own posts.
        val stranger = server.addUser("Cy Far", "cy@example.com", "secret12")
        repeat(11) {
            server.addReport(stranger, mapOf("location" to "Sandton $it", "date" to "2024-05-01", "time" to "10:30",
                "latitude" to "-26.1080", "longitude" to "28.0570"))
        }
        // This report's point lies away from Home, and the feed's total of twelve leaves it out.
        server.addReport(stranger, mapOf("location" to "Soweto", "latitude" to "-26.2485", "longitude" to "27.8540"))
        // Bob is only created here; his follow happens later, while the alerts tab is open.
        server.addUser("Bob Jones", "bob@example.com", "secret12")
    }

    /**
     * Builds the tab screen and lets its start-up run, then calls before with it. After that it
     * taps the third tab and waits until the alert fragment has a view.
     */
    private fun alertsTab(before: (TabActivity) -> Unit = {}) = Robolectric.buildActivity(TabActivity::class.java).setup().also {
        shadowOf(Looper.getMainLooper()).idle()
        before(it.get())
        it.get().findViewById<View>(R.id.rtlv_three).performClick()
        waitUntil { it.get().alertFragment.view != null }
    }

    private fun TabActivity.alerts() = alertFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView_alert_notification)

    private fun View.image(id: Int) = findViewById<ImageView>(id)

    @Test
    fun alertsListPagesAndOpensTheReportOrTheUser() {
        val me = meWithAlerts()
        val bob = server.user("bob@example.com")
        val tab = alertsTab { tab ->
            // Bob follows me while the tab is open: the server's new alert raises my badge's count in Firebase.
            server.call(bob, "PUT", "api/v1/user/${me.id}/following")
            // The badge must read 1 before the alerts tab opens, so the test can see opening the
            // alerts clear it.
            waitUntil { tab.findViewById<TextView>(R.id.iv_alert_count).let { it.isShown && it.text == "1" } }
        }
        val list = tab.get().alerts()
        // Ten rows is the first page of the twelve alerts.
        waitUntil { list.adapter?.itemCount == 10 }
        // Loading the list resets my count on the server to 0, and the badge then hides.
        assertEquals(0, me.alertCount)
        waitUntil { !tab.get().findViewById<View>(R.id.iv_alert_count).isShown }
        // The newest alert comes first: Bob's follow, then the last report made, 'Sandton 10',
        // whose row shows type, place, date and time.
        assertEquals(listOf("@${bob.username}", "Murder - Sandton 10 - 2024-05-01 at 10:30"), texts(list).take(2))

        // Tapping the avatar on Bob's row starts the other-user profile with his id as a string
        // extra.
        list.getChildAt(0).findViewById<View>(R.id.following_userImg).performClick()
        val profile = shadowOf(tab.get()).nextStartedActivity
        assertEquals(OtherUserProfieDetailActivity::class.java.name, profile.component!!.className)
        assertEquals(bob.id.toString(), profile.getStringExtra("user_id"))

        // Coming back reloads the first page: wait for that answer before swiping for the next one.
        var reloaded = false
        // The observer marks the reload, because the count is 10 both before and after it.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloaded = true }
        })
        tab.comeBack()
        waitUntil { reloaded && list.adapter?.itemCount == 10 }
        // A swipe at the end of the list asks for the next page, which brings the count to twelve.
        swipeAtEnd(list)
        waitUntil { list.adapter?.itemCount == 12 }
        // Row 11 must be scrolled into view before its view holder exists.
        list.scrollToPosition(11)
        idleFor(100)
        list.findViewHolderForAdapterPosition(11)!!.itemView.findViewById<View>(R.id.item_rlt).performClick()
        val detail = shadowOf(tab.get()).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // The last row belongs to the oldest report, the first one the server holds.
        assertEquals(server.reports().first().id.toString(), detail.getStringExtra("id"))

        // With me marked inactive on the server, the reload on coming back leads the app to log
        // out.
        me.active = false
        tab.comeBack()
        waitUntil { MilaLio.dataManager.isLoggedIn() == false }
    }

    @Test
    @Config(qualifiers = "w320dp-h610dp")
    fun alertSettingsSaveTogglesAndRadiusAndClearTheList() {
        val me = meWithAlerts()
        server.addLocation(me, "Work", "-26.2485", "27.8540")
        // Two flags start off, so the wait below can tell that the screen has taken its state from
        // the server.
        me.push["new_message_alert"] = "0"
        me.push["suspicious_activity_alert"] = "0"
        val tab = alertsTab()
        waitUntil { tab.get().alerts().adapter?.itemCount == 10 }
        tab.get().alertFragment.requireView().findViewById<View>(R.id.iv_setting_icon).performClick()
        var settings = next(tab.get(), NewAlertSettingActivity::class.java).get()
        val root = settings.window.decorView
        // Where the list starts just above the screen's foot, every alert location still gets its row.
        waitUntil { !root.image(R.id.iv_new_direct_message).on && texts(settings).containsAll(listOf("Home", "Work")) }
        // These taps turn new-follower off and suspicious-activity on, as the saved map shows; the
        // message flag stays 0.
        root.image(R.id.iv_new_follower).performClick()
        root.image(R.id.iv_suspious_activity_nearby).performClick()
        root.findViewById<RangeSeekBar>(R.id.seekbar_distance).setValue(8f)
        root.findViewById<View>(R.id.txt_save).performClick()
        waitUntil { settings.isFinishing }
        assertEquals("Push alert settings updated successfully", lastToast())
        // Near-crime and saved-location keep 1, and the radius is the slider's 8.
        assertEquals(mapOf("near_crime_alert" to "1", "suspicious_activity_alert" to "1", "new_message_alert" to "0",
            "new_followers_alert" to "0", "saved_location_alert" to "1", "near_alert_radius" to "8"), me.push)

        tab.comeBack()
        tab.get().alertFragment.requireView().findViewById<View>(R.id.iv_setting_icon).performClick()
        settings = next(tab.get(), NewAlertSettingActivity::class.java).get()
        // Clearing empties my alerts on the server; after coming back the feed has no rows and
        // shows its empty text.
        settings.findViewById<View>(R.id.btn_clear_list).performClick()
        waitUntil { settings.isFinishing }
        assertEquals("Alert list cleared successfully", lastToast())
        assertTrue(me.alerts.isEmpty())
        tab.comeBack()
        waitUntil { tab.get().alerts().adapter?.itemCount == 0 && texts(tab.get()).contains("No alerts yet") }
    }

    @Test
    fun alertSettingSwitchRules() {
        val me = signedInUser()
        // Started directly with the size extra 0, and with that value the ll_clbtn row is not
        // shown.
        val settings = launch(NewAlertSettingActivity::class.java,
            Intent(MilaLio.instance, NewAlertSettingActivity::class.java).putExtra("size", 0))
        val root = settings.window.decorView
        assertFalse(root.findViewById<View>(R.id.ll_clbtn).isShown)
        // The switches are set from the user-details answer: wait for it before tapping them.
        val answer = NewAlertSettingActivity::class.java.getDeclaredField("responsedata").apply { isAccessible = true }
        // responsedata is private and read by reflection; it stays an empty string until the
        // answer arrives.
        waitUntil { answer.get(settings) != "" }
        // After the near-by-crime tap, tapping suspicious activity leaves that switch off.
        root.image(R.id.iv_nearByCrime).performClick()
        root.image(R.id.iv_suspious_activity_nearby).performClick()
        assertFalse(root.image(R.id.iv_suspious_activity_nearby).on)
        // The master switch turns every listed switch off, and the heading says push is off.
        root.image(R.id.allpushnoti).performClick()
        assertEquals("Push notifications are off", root.findViewById<TextView>(R.id.main_noti).text)
        assertTrue(listOf(R.id.iv_nearByCrime, R.id.iv_new_direct_message, R.id.iv_new_follower, R.id.iv_alert_noti).none { root.image(it).on })
        // Turning one switch back on is enough for the heading to say push is on again.
        root.image(R.id.iv_new_follower).performClick()
        assertEquals("Push notifications are on", root.findViewById<TextView>(R.id.main_noti).text)
        root.findViewById<View>(R.id.txt_save).performClick()
        waitUntil { settings.isFinishing }
        // The server stores the master flag as 1, with new_followers_alert the only one of the
        // five flags on.
        assertEquals("1", me.pushAlert)
        assertEquals(listOf("0", "0", "0", "1", "0"), listOf("near_crime_alert", "suspicious_activity_alert", "new_message_alert",
            "new_followers_alert", "saved_location_alert").map { me.push[it] })
    }

    /** Push settings as the profile opens them, once shown. */
    private fun pushSettings(): PushNotificationActivity {
        val profile = launch(ProfileActivity::class.java)
        // Waits until the profile answer is stored locally before the push row is tapped.
        waitUntil { MilaLio.dataManager.getUserProfileInfo().isNotEmpty() }
        profile.findViewById<View>(R.id.rl_push).performClick()
        return next(profile, PushNotificationActivity::class.java).get()
    }

    @Test
    fun pushSettingsFromTheProfileAreSaved() {
        val me = signedInUser()
        me.push["near_crime_alert"] = "0"
        me.push["suspicious_activity_alert"] = "0"
        val push = pushSettings()
        // The switch shows the server's flag, set to 0 above.
        assertFalse(push.findViewById<ImageView>(R.id.nearByCrime).on)
        push.findViewById<View>(R.id.nearByCrime).performClick()
        push.findViewById<View>(R.id.suspeciousAlert).performClick()
        push.findViewById<View>(R.id.newMessage).performClick()
        push.findViewById<RangeSeekBar>(R.id.seekbar_distance).setValue(7f)
        push.findViewById<View>(R.id.save).performClick()
        waitUntil { push.isFinishing }
        assertEquals("Push alert settings updated successfully", lastToast())
        assertEquals(mapOf("near_crime_alert" to "1", "suspicious_activity_alert" to "1", "new_message_alert" to "0",
            "new_followers_alert" to "1", "saved_location_alert" to "1", "near_alert_radius" to "7"), me.push)
        // The same values are also kept locally as one comma-joined string that ends in the
        // radius, 7.
        assertEquals("1,1,0,1,7", MilaLio.dataManager.getPushSttingStatus())
    }

    @Test
    fun pushSettingRulesAndAnEndedSessionLogsOut() {
        val me = signedInUser()
        val push = pushSettings()
        val text = push.findViewById<TextView>(R.id.main_noti)
        push.findViewById<View>(R.id.nearByCrime).performClick()
        // After the near-by-crime tap the suspicious switch is off, and tapping it leaves it off.
        assertFalse(push.findViewById<ImageView>(R.id.suspeciousAlert).on)
        push.findViewById<View>(R.id.suspeciousAlert).performClick()
        assertFalse(push.findViewById<ImageView>(R.id.suspeciousAlert).on)
        // With these three also off, no switch is on, so the heading says push is off.
        listOf(R.id.iv_alert_noti, R.id.newMessage, R.id.newFollowrs).forEach { push.findViewById<View>(it).performClick() }
        assertEquals("Push notifications are off", text.text)

        // The app's own token, read from its stored user info, is logged out on the server
        // directly, so the session ends without the app taking part.
        val token = Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java).data.userDetails.authToken
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "api/v1/auth/logout")
            .header("Authorization", "Bearer $token").build()).execute().close()
        // Saving then meets the ended session: the screen finishes and starts login with the log
        // extra 2.
        push.findViewById<View>(R.id.save).performClick()
        waitUntil { push.isFinishing }
        val login = shadowOf(push).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("2", login.getStringExtra("log"))
        // The local login flag is cleared as well.
        assertFalse(MilaLio.dataManager.isLoggedIn()!!)
        // The save never reached the server, which still holds 1 for suspicious activity, not the
        // 0 the screen showed.
        assertEquals("1", me.push["suspicious_activity_alert"])
    }
}
