/*
 * Exercises the timeline tab of the tab screen against the test server. Each test files reports
 * with report, opens the tab with timelineTab, then polls the fragment's views with waitUntil
 * before asserting, since the lists fill asynchronously. The tests cover paging, pull-to-refresh,
 * opening a row's detail, the empty state, and the missing-persons screen with its filter dialog
 * and wanted view.
 */
package com.milalio.alerts

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jaygoo.widget.RangeSeekBar
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alertLocation.AlertLocationActivity
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The timeline feed, missing / wanted persons: the timeline tab of the signed-in app. */
class TimelineTest : AppTest() {

    /**
     * Entries in [extra] replace the fixed defaults, because in Map plus Map the right-hand value
     * wins on a shared key; this is how Sandton Drive gets coordinates close to the signed-in
     * user's.
     */
    private fun report(user: StandInServer.User, place: String, extra: Map<String, String> = emptyMap()) = server.addReport(user,
        mapOf("location" to place, "details" to "Seen at $place", "date" to "2024-05-01", "time" to "10:30",
            "latitude" to "-26.2485", "longitude" to "27.8540") + extra)

    /** The tab shell with the Timeline tab picked, once its fragment is on screen. */
    private fun timelineTab(): TabActivity {
        val tab = launch(TabActivity::class.java)
        tab.findViewById<View>(R.id.rtlv_two).performClick()
        // Waiting for the fragment's view keeps callers from reading it before the fragment is
        // attached.
        waitUntil { tab.timeLineFragment.view != null }
        return tab
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Child 0 is adapter position 0 only while the list is at its top, which is why the list is
     * scrolled back to 0 before the pull.
     */
    private fun firstRow(list: RecyclerView) = (list.getChildAt(0).findViewById<TextView>(R.id.desc)).text.toString()

    @Test
    fun timelineShowsMyFeedInPagesAndRefreshesOnPull() {
        val me = signedInUser()
        val friend = server.addUser("Bob Jones", "bob@example.com", "secret12")
        val stranger = server.addUser("Cy Far", "cy@example.com", "secret12")
        me.following.add(friend.id)
        me.lat = "-26.1076"; me.lng = "28.0567"
        // Thirteen reports are filed and the feed is expected to show twelve. Only Far Away is
        // left out, and it differs from Sandton Drive only in its coordinates and from Trend Lane
        // only in the friend's trend.
        repeat(9) { report(me, "Street $it") }
        report(friend, "Friend Road")
        report(stranger, "Far Away")
        report(stranger, "Sandton Drive", mapOf("latitude" to "-26.1080", "longitude" to "28.0570"))
        report(stranger, "Trend Lane").trends.add(friend.id)
        val fragment = timelineTab().timeLineFragment
        val list = fragment.list()
        waitUntil { list.adapter?.itemCount == 10 }
        assertEquals("Murder - Trend Lane - 2024-05-01 at 10:30", firstRow(list))
        assertEquals("${friend.username} trended", list.getChildAt(0).findViewById<TextView>(R.id.trend_name).text)

        swipeAtEnd(list)
        // The first page held ten rows, with Trend Lane, the newest, on top. Swiping at the end
        // adds the last two rows, and the bottom one is Street 0, the first report filed.
        waitUntil { list.adapter?.itemCount == 12 }
        list.scrollToPosition(11)
        idleFor(100)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.contains("Murder - Street 0 - 2024-05-01 at 10:30"))
        assertTrue(shown.none { "Far Away" in it })

        report(friend, "New Corner")
        list.scrollToPosition(0)
        idleFor(100)
        pullDown(fragment.requireView().findViewById(R.id.swipToRefresh))
        // The refresh starts again from the first page, so New Corner comes first and the count
        // falls back to 10 rather than growing to 13.
        waitUntil { firstRow(list).startsWith("Murder - New Corner") }
        assertEquals(10, list.adapter!!.itemCount)

        list.getChildAt(0).findViewById<View>(R.id.item_rlt).performClick()
        val detail = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // New Corner is both the top row and the last report filed, so the started detail carries
        // its id.
        assertEquals(server.reports().last().id.toString(), detail.getStringExtra("id"))
    }

    @Test
    fun emptyTimelineOffersAlertLocations() {
        signedInUser()
        val fragment = timelineTab().timeLineFragment
        val notFound = fragment.requireView().findViewById<TextView>(R.id.notFound)
        waitUntil { notFound.isShown }
        assertEquals("No reports yet. Tap here to set your alert locations.", notFound.text)
        notFound.performClick()
        assertEquals(AlertLocationActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun missingPersonsFilteredByGenderAgeAndEthnicity() {
        val me = signedInUser()
        fun person(place: String, gender: String, age: String, ethnicity: String, category: String = "31") =
            report(me, place, mapOf("crime_category_id" to category, "gender" to gender, "age" to age, "ethnicity" to ethnicity))
        // Hillbrow alone is filed with a non-default category; the other four rows make up the
        // unfiltered count.
        person("Rosebank", "2", "30", "3")
        person("Melville", "2", "60", "3")
        person("Parktown", "1", "30", "3")
        person("Braamfontein", "2", "30", "1")
        person("Hillbrow", "2", "30", "3", category = "34")
        val tab = timelineTab()
        // The missing-persons screen is opened only after the crime list stored by the tab screen
        // is present.
        waitUntil { MilaLio.dataManager.getCrimeList().isNotEmpty() }
        tab.timeLineFragment.requireView().findViewById<View>(R.id.iv_timelineprofile).performClick()
        val screen = tab.timeLineFragment.requireView().findViewById<View>(R.id.timeLine_frame)
        waitUntil { screen.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 4 }
        fun click(id: Int) = screen.findViewById<View>(id).performClick().also { idleFor(0) }
        val list = { screen.findViewById<RecyclerView>(R.id.recyclerView) }

        click(R.id.rl_arrowmis)
        val summary = screen.findViewById<TextView>(R.id.tv_misreport)
        waitUntil { summary.text == "FILTERS OFF - 4 REPORTS" }
        // These choices leave only Rosebank. Parktown differs from it in gender, Melville in age
        // (60 lies outside 20 to 40) and Braamfontein in ethnicity.
        click(R.id.rlFiltermissing)
        click(R.id.tv_female)
        screen.findViewById<RangeSeekBar>(R.id.seekbar_age).setValue(20f, 40f)
        click(R.id.rl_select_ethn)
        click(R.id.iv_entheticright)
        click(R.id.iv_entheticright)
        click(R.id.btn_applyfilter)
        waitUntil { summary.text == "FILTERS ON - 1 REPORT" }
        assertEquals(1, list().adapter!!.itemCount)
        assertTrue(texts(list()).toString(), texts(list()).contains("Missing Child - Rosebank - 2024-05-01 at 10:30"))

        click(R.id.rlFiltermissing)
        click(R.id.btn_clear)
        waitUntil { summary.text == "FILTERS OFF - 4 REPORTS" && list().adapter!!.itemCount == 4 }
        // After Clear, women only: the ethnicity picked before is not sent.
        click(R.id.rlFiltermissing)
        click(R.id.tv_female)
        click(R.id.btn_applyfilter)
        // Rosebank, Melville and Braamfontein match, so Melville's age of 60 counts again and
        // Clear has reset the age range as well.
        waitUntil { summary.text == "FILTERS ON - 3 REPORTS" }

        // The wanted view lists only Hillbrow, the one row filed with the other category.
        click(R.id.ll_wanted_color)
        waitUntil { list().adapter!!.itemCount == 1 && texts(list()).any { "Hillbrow" in it } }
    }
}
