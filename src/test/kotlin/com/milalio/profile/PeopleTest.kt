/*
 * Exercises another user's profile and my followers and following lists against the test server.
 * The profile is opened from a timeline picture, and its follow button is checked against the
 * server's following set and Bob's alerts. The list tests reveal a row's hidden actions with a
 * left swipe, page through long lists with swipes at the end, and cover the empty state.
 * `ProfileJobTest` provides the profile screen controller and the `open` and `back` helpers that
 * move between it and the lists.
 */
package com.milalio.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milalio.R
import com.milalio.activitymodule.following.FollowersActivity
import com.milalio.activitymodule.following.FollowingActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.alerts.swipeAtEnd
import com.milalio.chateRelated.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Another user's profile, reports, follow and unfollow; my followers and following lists. */
class PeopleTest : ProfileJobTest() {

    @Test
    fun anotherUsersProfileFromTheTimelineShowsTheirReportsAndFollowsAndUnfollows() {
        val me = signedInUser()
        val bob = user("Bob Jones", "bob@example.com")
        // Stored as profile metadata; the other-user profile shows it as the description.
        bob.meta["profile_description"] = "Neighbourhood watch"
        me.following.add(bob.id)
        server.addReport(bob, mapOf("location" to "Vilakazi Street", "details" to "Car broken into", "date" to "2024-05-01", "time" to "14:30"))
        val tab = launch(TabActivity::class.java)
        // Switches to the timeline tab, whose fragment view is created only after this.
        tab.findViewById<View>(R.id.rtlv_two).performClick()
        waitUntil { tab.timeLineFragment.view != null }
        val feed = tab.timeLineFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for Bob's single report to appear in the feed before its picture is tapped.
        waitUntil { feed.adapter?.itemCount == 1 }
        row(feed, 0).findViewById<View>(R.id.userImg).performClick()
        val other = follow(tab, OtherUserProfieDetailActivity::class.java)
        val reports = other.findViewById<RecyclerView>(R.id.recyclerView_other_report)
        // Waits for both the report list and the name, since they may arrive separately.
        waitUntil { reports.adapter?.itemCount == 1 && texts(other).contains("Bob Jones") }
        // The first argument prints every visible text if the check fails.
        assertTrue(texts(other).toString(), texts(other).containsAll(listOf("@${bob.username}", "1 FOLLOWERS", "0 FOLLOWING",
            "UNFOLLOW", "Neighbourhood watch", "1 REPORTS")))
        assertTrue(texts(other).any { it.contains("Vilakazi Street") })

        val button = other.findViewById<TextView>(R.id.btn_follow)
        button.performClick()
        waitUntil { texts(other).contains("0 FOLLOWERS") }
        assertEquals("FOLLOW", button.text)
        // Checks the server's record as well as the button.
        assertFalse(bob.id in me.following)
        button.performClick()
        waitUntil { texts(other).contains("1 FOLLOWERS") }
        assertEquals("UNFOLLOW", button.text)
        assertTrue(bob.id in me.following)
        // Following again gives Bob a "new_follower" alert.
        assertEquals("new_follower", bob.alerts.first().type())

        // The profile of a user no longer there (as an old alert opens it) says so.
        launch(OtherUserProfieDetailActivity::class.java, Intent(other, OtherUserProfieDetailActivity::class.java).putExtra("user_id", "999"))
        // The id 999 belongs to no user created in this test, so the app reports the user as
        // missing.
        waitUntil { toast() == "User not found" }
    }

    @Test
    fun followersAndFollowingListsFollowBackBySwipeMessageAndViewProfile() {
        val me = signedInUser()
        val bob = user("Bob Jones", "bob@example.com").also { it.following.add(me.id) }
        val carol = user("Carol White", "carol@example.com").also { me.following.add(it.id) }
        val profile = profile()
        // The profile counts both relationships before any list is opened.
        assertTrue(texts(profile.get()).containsAll(listOf("1 Followers", "1 Following")))

        val followers = open(profile, R.id.tv_follower, FollowersActivity::class.java)
        val list = followers.findViewById<RecyclerView>(R.id.followerRecyclerList)
        waitUntil { list.adapter?.itemCount == 1 }
        assertTrue(texts(followers).containsAll(listOf("1 users following you", "Bob Jones", "@${bob.username}")))
        swipeLeft(row(list, 0))
        // The parent of the button holds the row's hidden actions.
        val actions = row(list, 0).findViewById<View>(R.id.unfollow).parent as View
        // After the swipe, the actions' on-screen left edge (`left + translationX`) lies inside
        // the row, so they are revealed.
        assertTrue(actions.left + actions.translationX < row(list, 0).width)
        row(list, 0).findViewById<TextView>(R.id.unfollow).run { assertEquals("Follow", text); performClick() }
        // The label flips once the server accepts the follow.
        waitUntil { row(list, 0).findViewById<TextView>(R.id.unfollow).text == "Unfollow" }
        assertTrue(bob.id in me.following)
        // The chat screen is only checked as a started intent with the other user's id and
        // username, not followed.
        row(list, 0).findViewById<View>(R.id.sendMsg).performClick()
        shadowOf(followers).nextStartedActivity.run {
            assertEquals(ChatActivity::class.java.name, component!!.className)
            assertEquals("${bob.id}" to bob.username, getStringExtra("otherUserId") to getStringExtra("otherUserName"))
        }
        row(list, 0).findViewById<View>(R.id.viewReports).performClick()
        assertEquals("${bob.id}", follow(followers, OtherUserProfieDetailActivity::class.java).intent.getStringExtra("user_id"))

        back(profile)
        // Following Bob back raised my count from 1 to 2.
        waitUntil { texts(profile.get()).contains("2 Following") }
        val following = open(profile, R.id.tv_following, FollowingActivity::class.java)
        val people = following.findViewById<RecyclerView>(R.id.followerRecyclerList)
        waitUntil { people.adapter?.itemCount == 2 }
        assertTrue(texts(following).containsAll(listOf("2 users you are following", "Carol White", "Bob Jones")))
        swipeLeft(row(people, 0))
        row(people, 0).findViewById<TextView>(R.id.unfollow).run { assertEquals("Unfollow", text); performClick() }
        // Unfollowing removes the row from this list, not only the label.
        waitUntil { people.adapter?.itemCount == 1 }
        assertTrue(texts(following).containsAll(listOf("1 users you are following", "Bob Jones")))
        assertFalse(carol.id in me.following)
    }

    @Test
    fun followersAndFollowingPageThroughEveryone() {
        val me = signedInUser()
        // Twenty-three users, each following me and followed by me, so both lists have the same 23
        // names.
        val names = (1..23).map { user("User $it", "user$it@example.com").also { u -> u.following.add(me.id); me.following.add(u.id) }.name }
        val profile = profile()
        // The same paging checks run on the followers screen and then on the following screen.
        for ((row, type) in listOf(R.id.tv_follower to FollowersActivity::class.java, R.id.tv_following to FollowingActivity::class.java)) {
            val screen = open(profile, row, type)
            val list = screen.findViewById<RecyclerView>(R.id.followerRecyclerList)
            // The first page holds 10 rows.
            waitUntil { list.adapter?.itemCount == 10 }
            swipeAtEnd(list)
            // A second page brings the list to at least 20.
            waitUntil { list.adapter?.itemCount!! >= 20 }
            // A new page is added below the rows already seen; the list does not jump back to the top.
            assertTrue((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
            swipeAtEnd(list)
            // The third page adds the remaining 3 of the 23.
            waitUntil { list.adapter?.itemCount!! > 20 }
            // Reads the screen's own list of loaded users, which each screen type holds in its
            // `list` property.
            val shown = (screen as? FollowersActivity)?.list ?: (screen as FollowingActivity).list
            // Sorted equality shows every user loaded exactly once: none missing and none repeated
            // across pages.
            assertEquals(names.sorted(), shown.map { it.name }.sorted())
            // Resumes the profile so the next loop pass can open the other list from it.
            back(profile)
        }
    }

    @Test
    fun emptyListsSayNoOneIsThere() {
        signedInUser()
        val profile = profile()
        val followers = open(profile, R.id.tv_follower, FollowersActivity::class.java)
        // With no relationships, each list shows "No users found" and a count of 0.
        waitUntil { texts(followers).contains("No users found") }
        assertTrue(texts(followers).contains("0 users following you"))
        back(profile)
        val following = open(profile, R.id.tv_following, FollowingActivity::class.java)
        waitUntil { texts(following).contains("No users found") }
        assertTrue(texts(following).contains("0 users you are following"))
    }
}
