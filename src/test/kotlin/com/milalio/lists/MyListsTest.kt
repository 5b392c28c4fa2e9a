/*
 * Checks the profile menu's report lists against reports added directly to the server: the user's
 * own reports, and ones they viewed, trended or bookmarked. Reports by a second user that should
 * stay out of a list are added too. Each test seeds its data, opens a list through its row on
 * profile(), and waits for rows to appear before asserting. rows() joins the texts of a
 * reportsRecyclerView with " | " into one string, so a place name can be searched and printed in
 * failure messages.
 */
package com.milalio.lists

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.bookmarked.BookMarkedActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.recentlyViewd.RecentlyViewedActivity
import com.milalio.activitymodule.trended.TrendedActivity
import com.milalio.activitymodule.yourReports.AllListActivity
import com.milalio.MilaLio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** My reports with its Views and Trended tabs, recently viewed, trended and bookmarked reports. */
class MyListsTest : ProfileMenuTest() {
    /**
     * Bob is created on first use, so tests that never touch him add no second user.
     */
    private val bob by lazy { server.addUser("Bob Jones", "bob@example.com", "secret12") }

    /** The texts of the report rows shown under [root]. */
    private fun rows(root: View) = texts(root.findViewById<RecyclerView>(R.id.reportsRecyclerView)).joinToString(" | ")

    /**
     * Searches the whole window, so it reads the first reportsRecyclerView found there.
     */
    private fun rows(screen: Activity) = rows(screen.window.decorView)

    @Test
    fun myReportsWithViewsAndTrendedTabs() {
        // The seed gives the expected header counts: two own reports ("Soweto" in category "4"),
        // one viewed and one trended, both by Bob.
        report(me, "Sandton")
        report(me, "Soweto", "4")
        me.viewed.add(report(bob, "Alexandra").id)
        report(bob, "Midrand").trends.add(me.id)
        val screen = open(profile(), R.id.rl_your_report, AllListActivity::class.java)
        // Waits until the user's own reports are listed before the header counts are checked.
        waitUntil { rows(screen).contains("Soweto") }
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("2 Reports", "1 Views", "1 Trended")))
        // The first list shows only the user's own reports, so Bob's viewed report must be absent.
        assertTrue(rows(screen), rows(screen).contains("Sandton") && !rows(screen).contains("Alexandra"))
        // The tabs fill this frame, so their rows are read under it rather than from the first
        // list on the screen.
        val tab = screen.findViewById<View>(R.id.yourFrame_frame)
        screen.findViewById<View>(R.id.views).performClick()
        waitUntil { rows(tab).contains("Alexandra") }
        screen.findViewById<View>(R.id.trended).performClick()
        waitUntil { rows(tab).contains("Midrand") }
        // Trended lists only what the user trended, not the report they viewed.
        assertTrue(rows(tab), !rows(tab).contains("Alexandra"))
        screen.findViewById<View>(R.id.totalReports).performClick()
        // Tapping the total back to the user's reports hides the tab frame.
        assertEquals(View.GONE, tab.visibility)
    }

    @Test
    fun recentlyViewedReports() {
        me.viewed.add(report(bob, "Alexandra").id)
        val screen = open(profile(), R.id.rl_recently, RecentlyViewedActivity::class.java)
        waitUntil { rows(screen).contains("Alexandra") }
        assertTrue(texts(screen).contains("Recently Viewed Reports"))
    }

    @Test
    fun trendedReports() {
        report(bob, "Midrand").trends.add(me.id)
        // Bob's second report is not trended by the user and must stay out of the list.
        report(bob, "Alexandra")
        val screen = open(profile(), R.id.rl_trend, TrendedActivity::class.java)
        waitUntil { rows(screen).contains("Midrand") }
        assertTrue(rows(screen), !rows(screen).contains("Alexandra"))
    }

    @Test
    fun bookmarkedReports() {
        report(bob, "Randburg").bookmarks.add(me.id)
        val screen = open(profile(), R.id.rl_book, BookMarkedActivity::class.java)
        waitUntil { rows(screen).contains("Randburg") }
    }

    @Test
    fun emptyListShowsNotFound() {
        // Nothing is bookmarked, so the notFound view shows instead of rows.
        val screen = open(profile(), R.id.rl_book, BookMarkedActivity::class.java)
        waitUntil { screen.findViewById<View>(R.id.notFound).isShown }
        assertTrue(texts(screen).contains("No reports found"))
    }

    /** A session ended elsewhere: my reports gets "Your token has been expired" and logs out to the login screen. */
    @Test
    fun expiredSessionLogsOut() {
        val profile = profile()
        // Ends the session on the server with the device's own token while the app still holds it.
        assertEquals(200, get("api/v1/auth/logout", token()))
        val mine = open(profile, R.id.rl_your_report, AllListActivity::class.java)
        waitUntil { mine.isFinishing }
        // The login screen is started with the extra "log" set to "2" for an expired session.
        assertEquals("2", follow(mine, LoginActivity::class.java).intent.getStringExtra("log"))
        assertEquals(false, MilaLio.dataManager.isLoggedIn())
    }
}
