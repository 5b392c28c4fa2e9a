/*
 * Exercises the search tab against the test server: a typed term lists matching people and
 * reports, and the filter panel narrows that list. A `TabActivity` is built and switched to
 * search. `search` types and submits a term, and `only` changes the filter ticks and searches
 * again. `rows` reads each result back as a label so that the lists can be compared. The first
 * test covers counts, pull to refresh, each filter and opening rows. The second covers the empty
 * term, the no-match dialog and where a picture tap leads.
 */
package com.milalio.map

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.alerts.pullDown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.function.Consumer

/** The search tab finds reports and people, narrowed by each filter; a row opens its report or profile. */
class SearchJobTest : MapTest() {
    /**
     * Set by `openSearch`, which must run before any member that reads `tab` or `results`.
     */
    private lateinit var screen: ActivityController<TabActivity>
    /**
     * Reads the controller's activity on every access, so it still points at the live screen after
     * `pause().resume()`.
     */
    private val tab get() = screen.get()

    /** The search tab of the signed-in app. */
    private fun openSearch() {
        // `setup()` creates, starts and resumes the activity before the search tab is clicked.
        screen = Robolectric.buildActivity(TabActivity::class.java).setup()
        // Switches the bottom bar to the search tab; `idle()` then lets the tab change finish
        // before anything is typed.
        tab.findViewById<View>(R.id.rtlv_five).performClick()
        idle()
    }

    /**
     * Looked up again on each access, so the row count and children always come from the current
     * list.
     */
    private val results get() = tab.findViewById<RecyclerView>(R.id.searchCrimeSpottrRv)

    /** What each result row shows first: a report's category, a person's name. */
    private fun rows() = (0 until results.childCount).map { results.getChildAt(it) }.map { row ->
        if (row.findViewById<View>(R.id.item_rlt).isShown) row.findViewById<TextView>(R.id.desc).text.split(" - ")[0]
        else row.findViewById<TextView>(R.id.txt_follow_user_name).text.toString()
    }

    /**
     * Does not wait for the answer; callers wait on `results` or on a toast or dialog afterwards.
     */
    private fun search(term: String) {
        tab.findViewById<EditText>(R.id.et_place_search).setText(term)
        tab.findViewById<View>(R.id.imgSearchIco).performClick()
    }

    /** Searches again with only the filter [name] ticked (or, not [alone], with [name] tapped among the ticks). */
    private fun only(name: String, alone: Boolean = true) {
        // Used only to check whether the filter panel is already open before the icon is tapped.
        val panel = tab.findViewById<View>(R.id.filterList)
        // After a search from the panel, the icon's first tap only flips the screen's open flag back.
        repeat(2) { if (!panel.isShown) tab.findViewById<View>(R.id.filterImg).performClick() }
        // Lets the panel open and lay out its chips before they are searched for.
        idle()
        // Clears every tick first, so that after the tap below only [name] is ticked. With `alone
        // = false` the tap toggles [name] within the current ticks instead.
        if (alone) tab.findViewById<View>(R.id.selectNon).performClick()
        // Lets the cleared state reach the chip list before a chip is looked up.
        idle()
        // Holds one chip per filter; only attached children can be found.
        val list = tab.findViewById<RecyclerView>(R.id.filterItemList)
        // Matches a chip only when its sole text is exactly [name], so a chip whose text merely
        // contains it is skipped.
        fun chip() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it) == listOf(name) }
        (chip() ?: list.scrollToPosition(list.adapter!!.itemCount - 1).let { idle(); chip()!! }).performClick()
        // Applies the ticks, which sends a new search; callers wait on `rows()` for the answer.
        tab.findViewById<View>(R.id.btn_searchFilters).performClick()
    }

    @Test
    fun searchFindsReportsAndPeopleByFilterAndOpensThem() {
        // Six reports are seeded. Five mention "mall" and one, at the taxi rank, does not, so
        // "mall" should match those five plus Mallory's name.
        val me = signedInUser()
        val bob = server.addUser("Bob Jones", "bob@example.com", "secret12")
        val mallory = server.addUser("Mallory Green", "mallory@example.com", "secret12")
        report(bob, 11, sandton, details = "Phone stolen at the mall")
        // Bookmarked by me, so the bookmarked filter later shows only this report ("Loitering").
        report(bob, 26, sandton, details = "Man loitering at the mall").bookmarks.add(me.id)
        // The only report by me, so the "YOUR REPORTS" filter shows just "Theft from Vehicle".
        report(me, 18, sandton, details = "Car broken into at the mall")
        report(bob, 31, soweto, details = "Child missing from the mall")
        val wanted = report(bob, 34, soweto, details = "Wanted man seen at the mall")
        report(bob, 11, soweto, details = "Bag stolen at the taxi rank")
        openSearch()

        search("mall")
        // Waits for the person plus the five reports. The expected order puts the person first and
        // then the reports in reverse order of creation.
        waitUntil { results.childCount == 6 }
        assertEquals(listOf("Mallory Green", "Wanted Suspect", "Missing Child", "Theft from Vehicle", "Loitering", "Theft"), rows())
        assertEquals("6", tab.findViewById<TextView>(R.id.txt_count).text.toString())
        assertEquals("Results for", tab.findViewById<TextView>(R.id.result_for).text.toString())
        // A pull to refresh searches the typed term again.
        var asked = ""
        // Records the URL of the next search request and then swaps in a do-nothing handler, so
        // later requests cannot overwrite `asked`.
        server.onRequest = Consumer { if ("/report/search" in it) { asked = it; server.onRequest = Consumer {} } }
        // Walks up the parent chain to the nearest `SwipeRefreshLayout`; `first` throws if the
        // list has no such ancestor.
        pullDown(generateSequence(results.parent) { it.parent }.first { it is SwipeRefreshLayout } as SwipeRefreshLayout)
        // Both conditions are needed: the request must have gone out and the refreshed list must
        // have all six rows again.
        waitUntil { asked.isNotEmpty() && results.childCount == 6 }
        // Passes `asked` as the failure message, so a failing run prints the URL that was actually
        // sent.
        assertTrue(asked, "search_term=mall" in asked)
        // With `alone = false` this untick "PEOPLE AND PROFILES" among the filters already set, so
        // only Mallory drops out.
        only("PEOPLE AND PROFILES", alone = false)
        waitUntil { rows() == listOf("Wanted Suspect", "Missing Child", "Theft from Vehicle", "Loitering", "Theft") }

        // Each pair is a filter ticked on its own and the exact rows it should leave, in order.
        for ((filter, shown) in listOf("CRIME REPORTS" to listOf("Theft from Vehicle", "Theft"), "SUSPICIOUS ACTIVITY" to listOf("Loitering"),
                "PEOPLE AND PROFILES" to listOf("Mallory Green"), "YOUR REPORTS" to listOf("Theft from Vehicle"),
                "BOOKMAKED REPORTS" to listOf("Loitering"), "MISSING PERSONS" to listOf("Missing Child"), "WANTED PERSONS" to listOf("Wanted Suspect"))) {
            only(filter)
            waitUntil { rows() == shown }
        }

        // A report row opens the report.
        results.getChildAt(0).findViewById<View>(R.id.item_rlt).performClick()
        val detail = follow(tab, DetailActivity::class.java)
        waitUntil { texts(detail).contains("REPORT #${wanted.id}") }

        // Back on the search, a person's picture opens their profile.
        screen.pause().resume()
        only("PEOPLE AND PROFILES")
        waitUntil { rows() == listOf("Mallory Green") }
        results.getChildAt(0).findViewById<View>(R.id.following_userImg).performClick()
        val profile = follow(tab, OtherUserProfieDetailActivity::class.java)
        // The profile screen receives the user id as a string extra.
        assertEquals("${mallory.id}", profile.intent.getStringExtra("user_id"))
        waitUntil { texts(profile).contains("Mallory Green") }
    }

    /** Rules: a term is needed; no match says "No data found"; my own picture opens my profile, an anonymous one the report. */
    @Test
    fun searchNeedsATermSaysNoDataAndRoutesPictures() {
        val me = signedInUser()
        val bob = server.addUser("Bob Jones", "bob@example.com", "secret12")
        report(me, 11, sandton, details = "Phone stolen at the mall")
        // The extra field marks this report as anonymous, so its picture must not lead to Bob's
        // profile.
        val anonymous = report(bob, 26, soweto, details = "Loitering at the mall", more = mapOf("reported_as" to "2"))
        openSearch()

        // The field is still empty here, so the app refuses with a toast and sends no search.
        tab.findViewById<View>(R.id.imgSearchIco).performClick()
        assertEquals("Please enter what you want search", ShadowToast.getTextOfLatestToast())

        search("stadium")
        // Waits until the latest dialog's window shows "No data found"; before any dialog exists
        // the check stays false.
        waitUntil { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("No data found") } == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Dismisses the dialog; the empty-state view should then stay visible underneath.
        dialog.findViewById<View>(R.id.lnr_ok).performClick()
        assertTrue(tab.findViewById<View>(R.id.lnr_no_data_search).isShown)

        search("mall")
        // Newest first: the anonymous "Loitering" is row 0 and my own "Theft" is row 1.
        waitUntil { rows() == listOf("Loitering", "Theft") }
        // My own report's picture opens my profile screen rather than the other-user profile.
        results.getChildAt(1).findViewById<View>(R.id.userImg).performClick()
        follow(tab, ProfileActivity::class.java)
        screen.pause().resume()
        // The anonymous report's picture opens the report itself, and the assertion checks which
        // report by its id extra.
        results.getChildAt(0).findViewById<View>(R.id.userImg).performClick()
        val detail = follow(tab, DetailActivity::class.java)
        assertEquals("${anonymous.id}", detail.intent.getStringExtra("id"))
    }
}
