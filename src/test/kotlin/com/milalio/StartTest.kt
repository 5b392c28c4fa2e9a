/*
 * Checks how the app starts from its launcher intent in two states. With no session, the first
 * screen finishes and hands over to the introduction, which shows its log-in and sign-up texts.
 * With a signed-in user, the tab screen stays open and shows badge counts. The second test sets up
 * an alert count on the server, the stored sign-in, a location permission and a last known GPS fix
 * before launch, so the tab screen's first load sees all of them. It then writes to the Firebase
 * database to drive the chat badge.
 */
package com.milalio

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.milalio.activitymodule.introduction.IntroductionActivity
import com.milalio.activitymodule.tab.TabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app starts from its launcher, logged out or with the session restored. */
class StartTest : AppTest() {

    /**
     * The launcher intent the manifest declares for this package; the !! fails the test at once if
     * there is none.
     */
    private fun launcherIntent(): Intent =
        RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.milalio")!!

    @Test
    fun loggedOutStartShowsTheIntroduction() {
        val tab = launch(TabActivity::class.java, launcherIntent())
        // Without a session the tab screen finishes instead of staying shown, and only after that
        // is the screen it started looked up.
        waitUntil { tab.isFinishing }
        val intro = follow(tab, IntroductionActivity::class.java)
        assertTrue(texts(intro).toString(), texts(intro).containsAll(listOf("Log in", "Sign up")))
    }

    @Test
    fun signedInStartRestoresTheSessionWithTabBadges() {
        val app = RuntimeEnvironment.getApplication()
        val ann = server.addUser("Ann Smith", "ann@example.com", "secret12").apply { alertCount = 2 }
        signIn(ann.email)
        // The permission and the fix are set before launch so the tab screen's location lookup
        // finds a fix; the fix's time is now.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = -26.1076; longitude = 28.0567; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val tab = launch(TabActivity::class.java, launcherIntent())
        val alerts = tab.findViewById<TextView>(R.id.iv_alert_count)
        val chats = tab.findViewById<TextView>(R.id.iv_message_count)
        // The three conditions are waited on together so the assertions below see the finished
        // start-up and not part of it; the fix set above must end up stored as Ann's location
        // text.
        waitUntil { alerts.isShown && ann.location.isNotEmpty() && MilaLio.dataManager.getUserProfileInfo().isNotEmpty() }
        assertEquals("2", alerts.text.toString())
        // No message count exists yet, so the chat badge stays hidden until the database write
        // below.
        assertFalse(chats.isShown)
        assertEquals("Sandton, Johannesburg, South Africa", ann.location)
        // A message counted for me on the database (as the sender's chat does) shows on the chat tab.
        FirebaseDatabase.getInstance().getReference("users/${ann.id}/chat_count").setValue(1)
        waitUntil { chats.isShown }
        assertEquals("1", chats.text.toString())
        assertFalse(tab.isFinishing)
    }
}
