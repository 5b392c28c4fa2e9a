/*
 * Exercises my profile screen and the screens it leads to, using the server's user record as the
 * check. One test reaches the profile from the map avatar and opens every row in turn through
 * `open` and `back`. Others cover being logged out when the session ends or the account is
 * disabled, editing the profile with a new avatar and username rules, and the e-mail notification
 * toggle. `ProfileJobTest` keeps the profile controller alive so each opened screen can return to
 * it.
 */
package com.milalio.profile

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alertLocation.AlertLocationActivity
import com.milalio.activitymodule.bookmarked.BookMarkedActivity
import com.milalio.activitymodule.connectSocialMedia.ConnectFacebook
import com.milalio.activitymodule.connectSocialMedia.ConnnectTwitter
import com.milalio.activitymodule.donation.DonationActivity
import com.milalio.activitymodule.editprofile.EditProfileActivity
import com.milalio.activitymodule.emailNotification.EmailNotificatioActivity
import com.milalio.activitymodule.following.FollowersActivity
import com.milalio.activitymodule.following.FollowingActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.loginSetting.LoginSettingActivity
import com.milalio.activitymodule.oterProfile.WebViewActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.pushnotification.PushNotificationActivity
import com.milalio.activitymodule.recentlyViewd.RecentlyViewedActivity
import com.milalio.activitymodule.settings.SettingsActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndPrivecyPolicy
import com.milalio.activitymodule.trended.TrendedActivity
import com.milalio.activitymodule.yourReports.AllListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My profile hub, profile edited with a new avatar, e-mail notifications toggled. */
class ProfileTest : ProfileJobTest() {
    /**
     * The application is needed to grant permissions before the profile editor opens the picker.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun profileHubFromTheMapAvatarShowsMyCountsAndOpensEachScreen() {
        // The data gives one report and one followed user, so the hub should show "1 Following",
        // "0 Followers" and a report count of "1".
        val me = signedInUser()
        me.following.add(user("Bob Jones", "bob@example.com").id)
        server.addReport(me, mapOf("location" to "Soweto", "details" to "Stolen bicycle"))
        val tab = launch(TabActivity::class.java)
        tab.findViewById<View>(R.id.iv_profile).performClick()
        // The intent the avatar started is reused below to build the profile screen, so it opens
        // just as the tap would have opened it.
        val started = shadowOf(tab).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, started.component!!.className)
        val profile = profile(started)
        assertTrue(texts(profile.get()).toString(), texts(profile.get()).containsAll(listOf("Ann Smith", "@${me.username}", "0 Followers",
            "1 Following", "ON")))
        assertEquals("1", text(profile.get(), R.id.tv_report_value))
        // Each profile row paired with the screen it must start.
        val screens = listOf(R.id.rl_edit_profile to EditProfileActivity::class.java, R.id.rl_your_report to AllListActivity::class.java,
            R.id.rl_recently to RecentlyViewedActivity::class.java, R.id.rl_trend to TrendedActivity::class.java,
            R.id.rl_book to BookMarkedActivity::class.java, R.id.rl_alerts to AlertLocationActivity::class.java,
            R.id.rl_push to PushNotificationActivity::class.java, R.id.rl_email to EmailNotificatioActivity::class.java,
            R.id.rl_twitter to ConnnectTwitter::class.java, R.id.rl_facebook to ConnectFacebook::class.java,
            R.id.rl_login_setting to LoginSettingActivity::class.java, R.id.rl_setting to SettingsActivity::class.java,
            R.id.rl_backus to DonationActivity::class.java, R.id.rl_term to TermsAndPrivecyPolicy::class.java,
            R.id.rl_support to WebViewActivity::class.java, R.id.tv_follower to FollowersActivity::class.java,
            R.id.tv_following to FollowingActivity::class.java)
        // `open` taps the row and stops the profile, and `back` resumes it, so every row is tapped
        // from a shown profile.
        for ((row, screen) in screens) {
            val opened = open(profile, row, screen)
            // The support row opens a web screen whose `content` extra is the server's FAQ page.
            if (screen == WebViewActivity::class.java) assertEquals(server.baseUrl() + "pages/faq", opened.intent.getStringExtra("content"))
            // The push settings screen receives my user data, including my username, as an extra.
            if (screen == PushNotificationActivity::class.java) assertTrue(opened.intent.getStringExtra("pushresponsedata")!!.contains(me.username))
            back(profile)
        }
    }

    @Test
    fun anEndedOrDisabledSessionOnTheProfileLogsOut() {
        // Launches the profile and expects it to finish and start the login screen with the given
        // `log` extra, leaving no stored session.
        fun loggedOutWith(log: String) {
            val profile = launch(ProfileActivity::class.java)
            waitUntil { profile.isFinishing }
            val login = shadowOf(profile).nextStartedActivity
            assertEquals(LoginActivity::class.java.name to log, login.component!!.className to login.getStringExtra("log"))
            assertEquals(false, MilaLio.dataManager.isLoggedIn())
        }
        val me = signedInUser()
        // The server now refuses the saved token, and that case gives `log` "2".
        endSession()
        loggedOutWith("2")
        // Signs in afresh, so the next case fails only because the account is disabled.
        signIn(me.email)
        // A disabled account gives `log` "1".
        me.active = false
        loggedOutWith("1")
    }

    @Test
    fun profileEditedWithANewAvatarAndATakenUsernameRefused() {
        // Granted up front so the photo picker opens without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Four unread alerts are set before sign-in, and the badge must still read 4 after the
        // edit.
        val me = user("Ann Smith", "ann@example.com").apply { alertCount = 4 }.also { signIn(it.email) }
        val bob = user("Bob Jones", "bob@example.com")
        val tab = launch(TabActivity::class.java)
        // The tab stays running, so its badge can be checked again at the end.
        waitUntil { text(tab, R.id.iv_alert_count) == "4" }
        val profile = profile()
        val edit = open(profile, R.id.rl_edit_profile, EditProfileActivity::class.java)
        waitUntil { text(edit, R.id.name) == "Ann Smith" }
        // Opening the form leaves me online with my unread alerts.
        assertEquals(4L to "isOnline", database("users/${me.id}/alert_count") to database("users/${me.id}/online"))

        // The pencil badge over the avatar opens the picker as the avatar does.
        edit.findViewById<View>(R.id.iv_profile).performClick()
        // Runs the queued main-thread work so the picker is ready before a photo is chosen.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        pickPhoto(edit, "me.jpg")
        // The server renames the uploaded picture, and that new name shows the avatar was saved.
        waitUntil { me.picture.startsWith("avatar_") }

        val username = edit.findViewById<EditText>(R.id.enterUserName)
        username.setText(bob.username)
        // The username is checked while it is typed, before any save.
        waitUntil { texts(edit).contains("Username is taken") }
        edit.findViewById<View>(R.id.updateProfile).performClick()
        // Saving with the taken name anyway is refused by the server.
        waitUntil { toast() == "The username has already been taken." }
        username.setText("ann.rivers")
        // Waiting for "available" ensures the check for the new name has finished before saving.
        waitUntil { texts(edit).contains("Username is available") }
        edit.findViewById<EditText>(R.id.description).setText("Street patrol volunteer")
        edit.findViewById<View>(R.id.updateProfile).performClick()
        // A successful save closes the editor.
        waitUntil { edit.isFinishing }
        assertEquals("Profile updated successfully", toast())
        assertEquals("ann.rivers" to "Street patrol volunteer", me.username to me.meta["profile_description"])
        // `back` resumes the profile, which should then load the new username.
        val shown = back(profile)
        waitUntil { texts(shown).contains("@ann.rivers") }
        // The edit leaves the tab's alert badge shown and unchanged at 4.
        assertTrue(tab.findViewById<View>(R.id.iv_alert_count).isShown && text(tab, R.id.iv_alert_count) == "4")
    }

    @Test
    fun editProfileRefusesAShortNameAndAUsernameStartingWithAnUnderscore() {
        val me = signedInUser()
        val edit = open(profile(), R.id.rl_edit_profile, EditProfileActivity::class.java)
        waitUntil { text(edit, R.id.name) == "Ann Smith" }
        edit.findViewById<EditText>(R.id.name).setText("A")
        edit.findViewById<View>(R.id.updateProfile).performClick()
        // Caught on the screen before anything is sent, so the toast is already there without
        // waiting.
        assertEquals("Name must be atleast 2 characters", toast())
        edit.findViewById<EditText>(R.id.name).setText("Ann")
        edit.findViewById<EditText>(R.id.enterUserName).setText("_ann")
        edit.findViewById<View>(R.id.updateProfile).performClick()
        // The rule about usernames is explained in a dialog, using a string from the app's
        // resources.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(edit.getString(R.string.username_wrong_info)))
        // Neither refused save changed the server record.
        assertEquals("Ann Smith", me.name)
    }

    @Test
    fun emailNotificationsToggledOffShowOffOnTheProfile() {
        val me = signedInUser()
        val profile = profile()
        // E-mail notifications start on for a new user.
        assertEquals("ON", text(profile.get(), R.id.tv_email_value))
        val mail = open(profile, R.id.rl_email, EmailNotificatioActivity::class.java)
        assertTrue(texts(mail).contains(me.email))
        mail.findViewById<View>(R.id.iv_toggle1).performClick()
        // The toggle is saved to the server at once.
        waitUntil { me.emailAlert == "0" }
        // There is no separate Save step on this screen.
        assertFalse(texts(mail).contains("Save"))
        mail.findViewById<View>(R.id.btn_cancel).performClick()
        // Hands the mail screen's result code and intent to the profile, as returning from it
        // would, so the profile refreshes its value.
        shadowOf(profile.get()).receiveResult(mail.intent, shadowOf(mail).resultCode, shadowOf(mail).resultIntent)
        waitUntil { text(profile.get(), R.id.tv_email_value) == "OFF" }
    }

    @Test
    fun emailToggleRefusedByTheServerShowsItsMessage() {
        signedInUser()
        val mail = open(profile(), R.id.rl_email, EmailNotificatioActivity::class.java)
        // The session ends after the screen has opened, so only the toggle's request meets the
        // refused token.
        endSession()
        mail.findViewById<View>(R.id.iv_toggle1).performClick()
        // The server's refusal message is shown as a toast.
        waitUntil { toast() == "Your token has been expired" }
    }

    @Test
    fun emailNotificationsWithoutAnEmailAddressLeadToTheLoginSettings() {
        val me = signedInUser()
        // With no address on record, the screen shows a warning, and the toggle leads to the login
        // settings instead.
        me.email = ""
        val mail = open(profile(), R.id.rl_email, EmailNotificatioActivity::class.java)
        assertTrue(mail.findViewById<View>(R.id.txt_red_text).isShown)
        mail.findViewById<View>(R.id.iv_toggle1).performClick()
        follow(mail, LoginSettingActivity::class.java)
        // The setting stays on, because nothing was sent to the server.
        assertEquals("1", me.emailAlert)
    }
}
