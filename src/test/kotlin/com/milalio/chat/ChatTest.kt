/*
 * Runs the chat screens of two or three users inside one process. Helpers sign a user in (phone),
 * write the database as another phone would (account, sent), open ChatActivity (chat, open) and
 * read the inbox tab (inbox). Tests write and read chat_rooms/<recipient>/<sender> for every
 * message, chat_history/<recipient>/<sender> for the latest one with its unread count, users/<id>
 * for presence and chat_count, and block_users/<me>-<other> for blocks. They check these paths
 * together with the rendered views and the pushes the server recorded. The @Before hook empties
 * the database and grants permissions, and @After stops each chat screen listed in chats.
 */
package com.milalio.chat

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.alerts.call
import com.milalio.base.ImagePickerDialog
import com.milalio.chateRelated.ChatActivity
import com.milalio.chateRelated.FirebaseUserModel
import com.milalio.chateRelated.ReportActivity
import com.milalio.chateRelated.SendMsgChatModal
import com.milalio.standin.StandInServer.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The chat inbox, a text, a photo and a voice note sent and read, block, clear chat and report. */
class ChatTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseDatabase.getInstance().reference
    /**
     * Each chat screen a test builds is added here, so that closeChats can pause and stop it once
     * the test ends.
     */
    private val chats = mutableListOf<ActivityController<ChatActivity>>()

    /** The database stand-in keeps one tree per process: each test starts from an empty one. */
    @Before
    fun emptyDatabase() {
        db.removeValue()
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, ACCESS_FINE_LOCATION, READ_PHONE_STATE)
    }

    /** Chat screens left open would go on marking messages read in the next test's database. */
    @After
    fun closeChats() = chats.forEach { it.pause().stop() }

    private fun user(name: String) = server.addUser(name, name.substringBefore(' ').lowercase() + "@example.com", "secret12")

    /** [user]'s phone: signed in on the tab screen, which stores the profile and puts the user on the database. */
    private fun phone(user: User): TabActivity {
        // Each call signs in again, so the app's stored profile belongs to the user passed last.
        // The wait ends once that profile holds the user's e-mail and users/<id>/online reads
        // isOnline.
        signIn(user.email)
        MilaLio.dataManager.setFirebaseData("")
        return launch(TabActivity::class.java).also {
            waitUntil { MilaLio.dataManager.getUserProfileInfo().contains(user.email) && database("users/${user.id}/online") == "isOnline" }
        }
    }

    /** users/<id> as [user]'s phone writes it ([online] "isOnline" or "isOffline" since [time]). */
    private fun account(user: User, online: String, time: Long) = db.child("users/${user.id}").setValue(FirebaseUserModel().apply {
        name = user.name; user_name = user.username; user_id = "${user.id}"; profile_pic = ""; profile_url = "0"
        firebase_token = "token-${user.id}"; on_chat_userid = "0-0"; timestamp = time; setOnline(online)
    })

    /** The database as [from]'s phone leaves it after [from] sent [text] to [to], [unread] of them not yet read. */
    private fun sent(from: User, to: User, text: String, unread: Int, time: Long) {
        account(from, "isOnline", time)
        val message = SendMsgChatModal().apply { message = text; type = "Chat"; user_id = "${from.id}"; unread_count = unread; timestamp = time }
        // push() adds a new keyed entry to the recipient's room, while the history node is
        // overwritten. After two sends, the room holds both messages and the history holds only
        // the second.
        db.child("chat_rooms/${to.id}/${from.id}").push().setValue(message)
        db.child("chat_history/${to.id}/${from.id}").setValue(message)
    }

    /** The conversation with [other] as the app opens it (profile, inbox, follower lists), once [other]'s state shows. */
    private fun chat(other: User) = open(Intent(app, ChatActivity::class.java).putExtra("otherUserId", "${other.id}")
        .putExtra("otherUserName", other.username))

    /** Starts the chat screen for [intent] and waits until the other user's state shows. */
    private fun open(intent: Intent): ChatActivity {
        // Fails early if a tapped row started a screen other than ChatActivity.
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().also { chats += it }.get()
        // txt_online stays empty until the other user's state shows. The last test opens a chat
        // with a user who has no users node and builds the screen without this wait.
        waitUntil { chat.findViewById<TextView>(R.id.txt_online).text.isNotEmpty() }
        return chat
    }

    /** The inbox tab of [tab] once it lists [rows] conversations. */
    private fun inbox(tab: TabActivity, rows: Int): RecyclerView {
        tab.findViewById<View>(R.id.rtlv_four).performClick()
        waitUntil { tab.chatListFragment.view != null }
        return tab.chatListFragment.requireView().findViewById<RecyclerView>(R.id.chatUserList_recycler_view)
            .also { list -> waitUntil { list.adapter!!.itemCount == rows } }
    }

    /** The next screen [from] started, system permission prompts passed over. */
    private fun started(from: Activity) = generateSequence { shadowOf(from).nextStartedActivity }
        .first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /** Row [i] of [list], scrolled into view. */
    private fun row(list: RecyclerView, i: Int): View {
        list.scrollToPosition(i)
        // Idling the main looper lets the scroll lay the row out; without it the view holder can
        // be missing and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun messages(chat: Activity) = chat.findViewById<RecyclerView>(R.id.chatMsg_recycler_view)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Types [text] and taps send. */
    private fun ChatActivity.say(text: String) {
        findViewById<EditText>(R.id.et_comment).setText(text)
        tap(R.id.sendIcon)
    }

    /** Opens the chat menu with one tap and picks [item]. */
    private fun ChatActivity.menu(item: Int) {
        tap(R.id.iv_setting)
        assertTrue(findViewById<View>(R.id.ly_popup_menu).isShown)
        tap(item)
    }

    /** Answers Yes to the question now asked. */
    private fun confirm(question: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(question, shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Drawables loaded from one resource share a ConstantState, so equal states mean the image
     * view shows that resource.
     */
    private fun ImageView.shows(drawable: Int) = this.drawable.constantState == context.getDrawable(drawable)!!.constantState

    @Test
    fun inboxListsConversationsNewestFirstWithUnreadCountsOpensOneAndFiltersByName() {
        val me = user("Ann Smith")
        val bob = user("Bob Jones")
        val carol = user("Carol White")
        val tab = phone(me)
        sent(carol, me, "Thanks for the warning", 0, 1_000)
        sent(bob, me, "Car stolen on 5th", 2, 2_000)
        // Carol's message is older and has no unread count, while Bob's is newer with two unread.
        // The badge follows users/<me>/chat_count, which is written separately here.
        db.child("users/${me.id}/chat_count").setValue(2)
        val badge = tab.findViewById<TextView>(R.id.iv_message_count)
        waitUntil { badge.isShown }
        assertEquals("2", badge.text.toString())

        val list = inbox(tab, 2)
        // Bob's row comes first because his timestamp of 2000 is later than Carol's 1000. Only his
        // row has an unread count, so Carol's row has two texts.
        assertEquals(listOf("@${bob.username}", "Car stolen on 5th", "2", "@${carol.username}", "Thanks for the warning"), texts(list))
        assertTrue(row(list, 0).findViewById<View>(R.id.iv_online_dot).isShown)

        row(list, 0).performClick()
        val chat = open(started(tab).also { assertEquals(2, it.getIntExtra("messageCount", 0)) })
        // Opening the conversation sets both users/<me>/chat_count and the history's unread_count
        // to 0. This hides the badge and drops the 2 from Bob's inbox row, leaving four texts.
        waitUntil { messages(chat).adapter!!.itemCount == 1 && database("users/${me.id}/chat_count") == 0L }
        assertTrue(texts(chat).containsAll(listOf("@${bob.username}", "Online", "Car stolen on 5th")))
        assertEquals(0L, database("chat_history/${me.id}/${bob.id}/unread_count"))
        waitUntil { !badge.isShown && texts(list).size == 4 }
        assertEquals(listOf("@${bob.username}", "Car stolen on 5th", "@${carol.username}", "Thanks for the warning"), texts(list))

        val view = tab.chatListFragment.requireView()
        view.findViewById<View>(R.id.iv_search).performClick()
        val search = view.findViewById<EditText>(R.id.place_search)
        assertTrue(search.isShown)
        // The name search ignores case: CAROL matches Carol's row, an unknown name empties the
        // list and shows the empty text, and a blank query brings both rows back.
        search.setText("CAROL")
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("@${carol.username}", "Thanks for the warning"), texts(list))
        search.setText("dave")
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(texts(view).contains("No conversations yet"))
        search.setText("")
        waitUntil { list.adapter!!.itemCount == 2 }
        assertFalse(texts(view).contains("No conversations yet"))
    }

    @Test
    fun anEmptyInboxSaysSo() {
        val tab = phone(user("Ann Smith"))
        inbox(tab, 0)
        waitUntil { texts(tab.chatListFragment.requireView()).contains("No conversations yet") }
    }

    @Test
    fun textPhotoAndVoiceNoteReachTheOtherUserWithPushesAndReadTicks() {
        val me = user("Ann Smith")
        val bob = user("Bob Jones")
        phone(bob)
        phone(me)
        // A device's media players refuse calls in a wrong state (Robolectric's let them pass).
        ShadowMediaPlayer.setCreateListener { _, player -> player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        val chat = chat(bob)
        assertTrue(texts(chat).containsAll(listOf("@${bob.username}", "Online")))
        val list = messages(chat)

        chat.say("Hello Bob")
        waitUntil { list.adapter!!.itemCount == 1 }

        chat.tap(R.id.menuIcon)
        val cropped = pickPhoto(chat).also { chats.last().pause().resume() } // the gallery and the crop screen covered the chat
        assertTrue(chat.findViewById<View>(R.id.postingImg).isShown)
        chat.tap(R.id.sendIcon)
        waitUntil { list.adapter!!.itemCount == 2 }
        // The cropped photo is copied into app storage under the crop's file name, and that copy's
        // file URI is what Bob's message carries.
        val stored = File(app.filesDir, "chat_photos_milaLio/${cropped.lastPathSegment}")
        assertTrue(stored.exists())

        // A voice note: the microphone's recording is what the device gives, and its player measures the uploaded file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4_000, 0) }
        chat.tap(R.id.sendIcon)
        val recorder = ShadowDialog.getLatestDialog()
        val button = recorder.findViewById<TextView>(R.id.tv_start_recording)
        assertEquals("Start Record", button.text.toString())
        recorder.findViewById<View>(R.id.startRecording).performClick()
        // The recording file is written between the start tap and the stop tap, so when recording
        // stops there is content at that path to send.
        File(Environment.getExternalStorageDirectory(), "AudioRecording.aac").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(512) { it.toByte() })
        // Four one-second idles move the timer to :04. The 4000 ms duration given above appears as
        // 00:04 in the row and is stored as 00:00:04.
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals("Stop Record" to ":04", button.text.toString() to recorder.findViewById<TextView>(R.id.seconds_timer).text.toString())
        recorder.findViewById<View>(R.id.startRecording).performClick()
        assertFalse(recorder.isShowing)
        waitUntil { list.adapter!!.itemCount == 3 }

        // What I see: the three messages, delivered (double tick: Bob is online).
        assertEquals("Hello Bob", row(list, 0).findViewById<TextView>(R.id.txt_my_msg).text.toString())
        assertTrue(row(list, 1).findViewById<View>(R.id.iv_my_side_img).isShown)
        assertTrue(row(list, 2).findViewById<View>(R.id.mAudioRlt).isShown)
        assertEquals("00:04", row(list, 2).findViewById<TextView>(R.id.mAudio_time).text.toString())
        assertTrue((0..2).all { row(list, it).findViewById<ImageView>(R.id.iv_msg_tick).shows(R.drawable.ic_doubletiknew) })

        // What the database and the push server hold for Bob.
        @Suppress("UNCHECKED_CAST")
        val bobsCopy = (database("chat_rooms/${bob.id}/${me.id}") as Map<String, Map<String, Any>>).values.sortedBy { it["timestamp"] as Long }
        // The copies are sorted by timestamp, so the type check does not depend on the order of
        // the map's values.
        assertEquals(listOf("Chat", "Image", "Audio"), bobsCopy.map { it["type"] })
        assertEquals(Uri.fromFile(stored).toString(), bobsCopy[1]["image_url"])
        assertTrue(bobsCopy[2]["file_name"].toString().endsWith(".aac"))
        assertEquals("00:00:04", bobsCopy[2]["media_duration"])
        // Bob has not opened the chat yet, so all three messages count as unread in both of his
        // counters.
        assertEquals(3L, database("chat_history/${bob.id}/${me.id}/unread_count"))
        assertEquals(3L, database("users/${bob.id}/chat_count"))
        waitUntil { server.pushes().size == 3 }
        val bobsToken = bob.deviceToken // his phone's push token, as his log-in handed it on
        // The pushes are paired with the expected bodies in send order. Each must go to Bob's
        // token and carry Ann's username, id and token.
        for ((push, body) in server.pushes().zip(listOf("Hello Bob", "Image", ""))) {
            assertEquals(bobsToken, push["to"].asString)
            val data = push.getAsJsonObject("data")
            assertEquals(listOf("chat", me.username, body, "${me.id}", me.deviceToken),
                listOf("type", "title", "body", "reference_id", "firebase_token").map { data[it].asString })
        }

        // Bob's phone: his inbox shows my unread messages; opening them shows all three and marks mine read.
        val bobsTab = phone(bob)
        // Bob's tab screen is started while Ann's chat stays open, so both sides of the
        // conversation run at the same time.
        val bobsInbox = inbox(bobsTab, 1)
        // His row shows Audio, the type of the last message, together with the unread count of 3.
        assertEquals(listOf("@${me.username}", "Audio", "3"), texts(bobsInbox))
        row(bobsInbox, 0).performClick()
        val bobs = open(started(bobsTab))
        val bobsList = messages(bobs)
        waitUntil { bobsList.adapter!!.itemCount == 3 }
        assertEquals("Hello Bob", row(bobsList, 0).findViewById<TextView>(R.id.txt_other_user_msg).text.toString())
        assertTrue(row(bobsList, 1).findViewById<View>(R.id.iv_other_side_img).isShown)
        assertEquals("00:04", row(bobsList, 2).findViewById<TextView>(R.id.other_mAudio_time).text.toString())
        // list is still Ann's message list; her ticks change to the read tick once Bob's screen
        // has shown the messages.
        waitUntil { (0..2).all { row(list, it).findViewById<ImageView>(R.id.iv_msg_tick).shows(R.drawable.readtik) } }

        // With Bob on this chat, my next message shows on his screen at once and is not counted unread.
        chat.say("Are you there?")
        waitUntil { bobsList.adapter!!.itemCount == 4 }
        assertEquals("Are you there?", row(bobsList, 3).findViewById<TextView>(R.id.txt_other_user_msg).text.toString())
        assertEquals(0L, database("chat_history/${bob.id}/${me.id}/unread_count"))
    }

    @Test
    fun blockUnblockClearChatAndReportTheUser() {
        val me = user("Ann Smith")
        val bob = user("Bob Jones")
        phone(bob)
        phone(me)
        val chat = chat(bob)
        chat.say("Hi Bob")
        waitUntil { messages(chat).adapter!!.itemCount == 1 }

        chat.menu(R.id.rlt_block_user)
        confirm("Are you sure you want to block? ")
        val note = chat.findViewById<TextView>(R.id.txt_when_block)
        waitUntil { note.isShown }
        assertEquals("You have blocked @${bob.username}. Can't send any message.", note.text.toString())
        // The block node's key puts Ann's id first, and blockedBy holds the id of the user who
        // blocked.
        assertEquals("${me.id}", database("block_users/${me.id}-${bob.id}/blockedBy"))
        assertEquals("Unblock", chat.findViewById<TextView>(R.id.tv_block_msg).text.toString())
        chat.say("Still there?")
        // While blocked, the field is emptied but nothing is written: Bob's room still holds only
        // the first message.
        assertEquals("", chat.findViewById<EditText>(R.id.et_comment).text.toString())
        @Suppress("UNCHECKED_CAST")
        assertEquals(1, (database("chat_rooms/${bob.id}/${me.id}") as Map<String, Any>).size)

        chat.menu(R.id.rlt_block_user)
        confirm("Are you sure you want to unblock? ")
        waitUntil { !note.isShown }
        // Unblocking by the only blocker removes the whole node.
        assertNull(database("block_users/${me.id}-${bob.id}"))
        assertEquals("Block", chat.findViewById<TextView>(R.id.tv_block_msg).text.toString())

        chat.menu(R.id.ly_Clear_chat)
        confirm("Are you sure you want to delete all conversation?")
        assertTrue(texts(chat).contains("No messages yet"))
        assertEquals(0, messages(chat).adapter!!.itemCount)
        // Clearing deletes only Ann's own room and empties the message of her history entry; Bob's
        // copy of the conversation keeps its message.
        assertNull(database("chat_rooms/${me.id}/${bob.id}"))
        assertEquals("", database("chat_history/${me.id}/${bob.id}/message"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(1, (database("chat_rooms/${bob.id}/${me.id}") as Map<String, Any>).size)

        chat.menu(R.id.ly_Report_user)
        val report = follow(chat, ReportActivity::class.java)
        assertTrue(texts(report).contains("Report Bob Jones"))
        report.tap(R.id.btn_report)
        // The report button closes the report screen with RESULT_OK.
        assertTrue(report.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(report).resultCode)
    }

    @Test
    fun theirBlockStopsMineToBlockBackMakesItBothAndMyUnblockLeavesTheirs() {
        val me = user("Ann Smith")
        val bob = user("Bob Jones")
        phone(bob)
        phone(me)
        val chat = chat(bob)
        // Written as Bob's phone would write it; Ann's open chat reacts to the change and shows
        // the blocked note.
        db.child("block_users/${me.id}-${bob.id}/blockedBy").setValue("${bob.id}")
        val note = chat.findViewById<TextView>(R.id.txt_when_block)
        waitUntil { note.isShown }
        assertEquals("You are blocked by @${bob.username}. Can't send \nany message.", note.text.toString())
        chat.tap(R.id.menuIcon)
        // While Ann is blocked, the attachment button opens no image picker.
        assertNull(chat.supportFragmentManager.findFragmentByTag(ImagePickerDialog::class.java.name))

        chat.menu(R.id.rlt_block_user)
        confirm("Are you sure you want to block? ")
        // Blocking back turns blockedBy into Both. Ann's unblock then returns it to Bob's id
        // rather than removing the node, so his block stays in place.
        waitUntil { database("block_users/${me.id}-${bob.id}/blockedBy") == "Both" }
        waitUntil { note.text.startsWith("You have blocked") }
        chat.menu(R.id.rlt_block_user)
        confirm("Are you sure you want to unblock? ")
        waitUntil { note.text.startsWith("You are blocked by") }
        assertEquals("${bob.id}", database("block_users/${me.id}-${bob.id}/blockedBy"))
    }

    @Test
    fun aBlankMessageIsRefusedAndACancelledRecordingSendsNothing() {
        val bob = user("Bob Jones")
        phone(user("Ann Smith"))
        // An offline node with timestamp 0 makes the screen show a last-seen line instead of
        // Online.
        account(bob, "isOffline", 0)
        val chat = chat(bob)
        assertTrue(texts(chat).any { it.startsWith("Last seen online") })
        // Only spaces count as a blank comment and raise the toast, whereas an empty field opens
        // the recorder.
        chat.say("   ")
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast())

        chat.say("")
        val recorder = ShadowDialog.getLatestDialog()
        recorder.findViewById<View>(R.id.startRecording).performClick()
        recorder.findViewById<View>(R.id.iv_close_btn).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("Do you really want to cancel recording?", ask.findViewById<TextView>(R.id.tvMessages).text.toString())
        // The button with id tvPopupNo is the one labelled Yes, and tapping it closes both
        // dialogs.
        ask.findViewById<TextView>(R.id.tvPopupNo).run { assertEquals("Yes", text.toString()); performClick() }
        assertFalse(recorder.isShowing || ask.isShowing)
        // Two seconds later there is still no message in the list, in the database or among the
        // server's pushes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, messages(chat).adapter!!.itemCount)
        assertNull(database("chat_rooms"))
        assertTrue(server.pushes().isEmpty())
    }

    @Test
    fun aChatOpensWithSomeoneWhoHasAnAlertButHasNotOpenedTheApp() {
        val me = user("Ann Smith")
        val carol = user("Carol White")
        phone(me)
        // Ann follows Carol: the alert leaves Carol's node to her own phone.
        server.call(me, "PUT", "api/v1/user/${carol.id}/following")
        // Built directly rather than through open, since open waits for the state text and Carol
        // has no users node. Her name still shows because it comes from the intent extra.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("otherUserId", "${carol.id}").putExtra("otherUserName", carol.username)).setup().also { chats += it }.get()
        assertNull(database("users/${carol.id}"))
        assertTrue(texts(chat).contains("@${carol.username}"))
    }
}
