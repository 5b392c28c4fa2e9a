/*
 * Submits crime reports through the screens behind the tab shell's + button, then checks what the
 * server stored and what the detail screen shows. Each report follows one path in send: the form,
 * the category screen started for a result, the place search, the fields of that report type, the
 * text with its picked tag, then submit and its confirmation dialog, returning the server's newest
 * report and the closing message. Screens started for a result are launched from their request
 * intent and answered back by hand, so each step must finish before the form goes on. The other
 * tests run the form's refusals in the order its checks fire, and a session ended on the server
 * sending the category screen to login.
 */
package com.milalio.report

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jaygoo.widget.RangeSeekBar
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.submitCrimeReport.CrimeListActivity
import com.milalio.activitymodule.submitCrimeReport.SubmitCrimeReportActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.base.ImagePickerDialog
import com.milalio.data.model.UserInfoBean
import com.milalio.standin.StandInServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/** Reports of each field type submitted from the tab shell's + button; what the form refuses. */
class SubmitReportTest : FormSteps() {

    private fun openForm(tab: TabActivity): SubmitCrimeReportActivity {
        // fabBtn is the + button; follow then launches the form the tab started.
        tab.findViewById<View>(R.id.fabBtn).performClick()
        return follow(tab, SubmitCrimeReportActivity::class.java)
    }

    /** Picks the sub-category [name] on the category screen, scrolling its list to it. */
    private fun pickCategory(form: Activity, name: String) {
        // Tapping report_a_bribe starts the category screen for a result.
        tap(form, R.id.report_a_bribe)
        val request = asked(form).intent
        val screen = launch(CrimeListActivity::class.java, request)
        val list = screen.findViewById<RecyclerView>(R.id.crimeList)
        waitUntil { list.adapter != null }
        // A RecyclerView binds only the rows near the screen, so the list is scrolled one position
        // at a time and the loop stops at the first position where [name] shows.
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            waitUntil { true }
            if (texts(list).contains(name)) break
        }
        tapText(list, name)
        answer(form, request, screen)
    }

    /** Types [text] and a #tag being written, then picks the tag the form offers for it. */
    private fun describe(form: Activity, text: String, tag: String) {
        // The popup from before typing is kept so the wait below can tell a new suggestion menu
        // from an old one.
        val before = ShadowPopupMenu.getLatestPopupMenu()
        // Only four letters follow the #, e.g. "#burg" for "burglary"; the menu must offer the
        // whole tag, and picking it is what puts the full tag into the text and the report's tags.
        form.findViewById<EditText>(R.id.etDetails).setText("$text #${tag.take(4)}")
        waitUntil { ShadowPopupMenu.getLatestPopupMenu().let { it != null && it !== before } }
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(tag, menu.menu.getItem(0).title)
        // The listener is called with the first item, as a tap on it would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
    }

    /** Adds a photo from the gallery: the picker answers with a file the device holds; [uploaded] waits for its upload. */
    private fun addPhoto(form: SubmitCrimeReportActivity, uploaded: Boolean = true) {
        tap(form, R.id.addImageVideo)
        // last() takes the newest picker sheet on the form.
        val sheet = form.supportFragmentManager.fragments.filterIsInstance<ImagePickerDialog>().last()
        sheet.requireView().findViewById<View>(R.id.tv_gallery).performClick()
        val request = asked(form).intent
        // nanoTime keeps each photo's file name distinct, so a second photo on the same form is a
        // new file.
        val file = photo(File(app.cacheDir, "scene${System.nanoTime()}.jpg"))
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // A photo counts as uploaded once its list item holds an attachment id; with uploaded =
        // false the caller does its own waiting.
        if (uploaded) waitUntil { form.list.last().getAttachment_id().isNotEmpty() }
    }

    private fun okDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()

    /** Submits and confirms; returns the message then shown. */
    private fun submit(form: Activity): String {
        tap(form, R.id.submitReport)
        // The first dialog only asks to confirm; continue_btn sends the report, and the next
        // dialog with an ok button carries the answer, whose first text is returned.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.continue_btn).performClick()
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok) != null }
        return dialogTexts().first()
    }

    @Test
    fun reportsOfEachFieldTypeAreSubmittedAndOpenInDetail() {
        grantAll()
        signedInUser()
        val tab = openTab()

        /** Fills a form of [category] at [place] (extra fields by [fill]), submits it; the report and the message shown. */
        fun send(category: String, place: String, text: String, tag: String, fill: (SubmitCrimeReportActivity) -> Unit):
            Triple<SubmitCrimeReportActivity, StandInServer.Report, String> {
            val form = openForm(tab)
            pickCategory(form, category)
            pickPlace(form, place)
            // fill runs before describe, so every extra field is set before the text and tag, and
            // the server's newest report is taken as the one just sent.
            fill(form)
            describe(form, text, tag)
            val message = submit(form)
            return Triple(form, server.reports().last(), message)
        }

        /** Confirms the message; the detail it opens shows [shown]. */
        fun opensInDetail(form: Activity, report: StandInServer.Report, vararg shown: String) {
            // Screens the form started earlier are drained so that follow, after ok, picks up the
            // detail and nothing older.
            while (shadowOf(form).nextStartedActivity != null) Unit
            okDialog()
            val detail = follow(form, DetailActivity::class.java)
            waitUntil { texts(detail).contains("REPORT #${report.id}") }
            val seen = texts(detail).map { it.trim() }
            assertTrue(seen.toString(), seen.containsAll(shown.toList()))
        }

        // General, at a picked place and date, under my name.
        send("Residential Burglary", "Sandton", "Two men broke into the house through the back window", "burglary") {
            tap(it, R.id.rl_calender)
            // Day "1" of the shown month is tapped, which is why the date sent ends in -01.
            tapText(it.findViewById(R.id.exOneCalendar), "1")
            // Two photos whose uploads answer out of order: the first is held until the second is in.
            val (arrived, release) = CountDownLatch(1) to CountDownLatch(1)
            server.onRequest = Consumer { path ->
                if (path.endsWith("/report/attachment")) { server.onRequest = Consumer {}; arrived.countDown(); release.await() }
            }
            // The first upload stays blocked in the hook, so its id cannot arrive until release is
            // counted down.
            addPhoto(it, uploaded = false)
            // Ten seconds is the bound for the first upload to reach the server; false means it
            // never arrived.
            assertTrue(arrived.await(10, TimeUnit.SECONDS))
            addPhoto(it)
            // Released only after the second photo has its id, so the first answer comes back
            // last.
            release.countDown()
            // Every photo item must have its progressBar flag set before the form is submitted.
            waitUntil { it.list.all { photo -> photo.progressBar } }
        }.let { (form, report, message) ->
            assertEquals("Report created successfully", message)
            // The place search for "Sandton" fills both the full location and the latitude;
            // reported_as stays 1 because rightClick is not tapped.
            assertEquals(listOf("1", "1", "Sandton, Johannesburg, South Africa", "-26.1076"),
                listOf(report.f["field_type"], report.f["reported_as"], report.f["location"], report.f["latitude"]))
            assertTrue(report.f["date"]!!.endsWith("-01"))
            // Both photos are attached even though their uploads answered in reverse order.
            assertEquals(listOf(setOf("burglary"), 2), listOf(report.tags, report.attachments.size))
            opensInDetail(form, report, "Two men broke into the house through the back window #burglary", "Ann Smith")
        }

        // Missing person, anonymously: name, gender, age and ethnicity.
        send("Missing Child", "Soweto", "Last seen walking home from school on Friday afternoon", "missing") {
            it.findViewById<EditText>(R.id.person_Name).setText("Thandi Mokoena")
            // tv_female is sent as gender 2, and the age bar's 12f as "12".
            tap(it, R.id.tv_female)
            it.findViewById<RangeSeekBar>(R.id.seekbar_age).setValue(12f)
            tap(it, R.id.rl_select_ethn)
            // One tap of iv_entheticright after opening the ethnicity row gives the ethnicity 2
            // checked below.
            tap(it, R.id.iv_entheticright)
            // rightClick makes this report anonymous: reported_as 2, and the detail shows
            // "Anonymous".
            tap(it, R.id.rightClick)
            addPhoto(it)
        }.let { (form, report) ->
            assertEquals(listOf("2", "2", "Thandi Mokoena", "2", "12", "2", "Soweto, Johannesburg, South Africa"), listOf(report.f["field_type"],
                report.f["reported_as"], report.f["full_name"], report.f["gender"], report.f["age"], report.f["ethnicity"], report.f["location"]))
            assertEquals(listOf(setOf("missing"), 1), listOf(report.tags, report.attachments.size))
            opensInDetail(form, report, "Last seen walking home from school on Friday afternoon #missing", "Thandi Mokoena", "Anonymous")
        }

        // Vehicle, under my name: make, model, colour and registration.
        send("Vehicle Theft", "Sandton", "Silver car taken from the mall parking lot at night", "vehicle") {
            tap(it, R.id.vSelectRlt)
            // The make picked from the dialog is sent as make 1.
            tapText(ShadowDialog.getLatestDialog().window!!.decorView, "Toyota")
            it.findViewById<EditText>(R.id.vRegistration).setText("CA 123-456")
            it.findViewById<EditText>(R.id.etVModel).setText("Corolla")
            it.findViewById<EditText>(R.id.vechileColor).setText("Silver")
            addPhoto(it)
            addPhoto(it)
            // The first of two photos deleted: the second stays on the form.
            val kept = it.list[1]
            // Child 0 is the first row on screen; its delete button takes that photo out of both
            // list and mjsonArray.
            it.findViewById<RecyclerView>(R.id.photoVideoRecycleView).getChildAt(0).findViewById<View>(R.id.delete).performClick()
            waitUntil { it.mjsonArray.size() == 1 }
            assertEquals(listOf(kept), it.list)
            // The last photo deleted too: its id leaves the list sent.
            it.findViewById<RecyclerView>(R.id.photoVideoRecycleView).getChildAt(0).findViewById<View>(R.id.delete).performClick()
            waitUntil { it.mjsonArray.size() == 0 }
        }.let { (form, report) ->
            assertEquals(listOf("3", "1", "1", "Corolla", "Silver", "CA 123-456"), listOf(report.f["field_type"], report.f["reported_as"],
                report.f["make"], report.f["model"], report.f["color"], report.f["registration"]))
            // The detail joins make, model and colour with " - " and shows the registration apart.
            opensInDetail(form, report, "Silver car taken from the mall parking lot at night #vehicle", "Toyota - Corolla - Silver", "CA 123-456")
        }

        // Tip-off: no date, time or media on the form, always anonymous; thanked, not opened.
        send("Anonymous Tip-off", "Soweto", "Stolen goods are sold from the garage on the corner", "suspicious") {
            // The tip-off form hides both the date and time block and the media button, before any
            // text is typed.
            assertFalse(it.findViewById<View>(R.id.time_and_date).isShown || it.findViewById<View>(R.id.addImageVideo).isShown)
        }.let { (form, report, message) ->
            assertEquals("Thank you. Your anonymous tip-off has been sent.", message)
            // reported_as is 2 although rightClick was never tapped.
            assertEquals(listOf("4", "2", setOf("suspicious")), listOf(report.f["field_type"], report.f["reported_as"], report.tags))
            okDialog()
            // Confirming the thank-you closes the form instead of opening a detail.
            assertTrue(form.isFinishing)
        }
    }

    @Test
    fun formRefusesWhatIsMissingOrWrong() {
        grantAll()
        signedInUser()
        val form = openForm(openTab())
        tap(form, R.id.submitReport)
        // With nothing filled, the first check is the category, and it is shown in a dialog, not a
        // toast.
        assertEquals("Please select crime", dialogTexts().first())
        okDialog()

        pickCategory(form, "Missing Adult")
        tap(form, R.id.rl_calender)
        // iv_right moves the calendar one month ahead, so day 15 there is always later than today.
        tap(form, R.id.iv_right)
        tapText(form.findViewById(R.id.exOneCalendar), "15")
        assertEquals("Date cannot be in the future", dialogTexts().first())
        okDialog()
        // With the future date refused, 23:59 is tried next and refused in turn.
        form.findViewById<RangeSeekBar>(R.id.seekbar_Minute).setValue(59f)
        form.findViewById<RangeSeekBar>(R.id.seekbar_Hour).setValue(23f)
        tap(form, R.id.submitReport)
        assertEquals("Time cannot be in the future", dialogTexts().first())
        okDialog()
        // 00:00 cannot lie ahead of the current time on the same day, so the time check passes
        // from here on.
        form.findViewById<RangeSeekBar>(R.id.seekbar_Minute).setValue(0f)
        form.findViewById<RangeSeekBar>(R.id.seekbar_Hour).setValue(0f)

        /** Submits and returns the toast shown. */
        fun refused(): String {
            tap(form, R.id.submitReport)
            return ShadowToast.getTextOfLatestToast()
        }
        // These checks answer by toast, one per submit, in the order name, description, then
        // length.
        assertEquals("Please enter name", refused())
        form.findViewById<EditText>(R.id.person_Name).setText("Sipho Dlamini")
        assertEquals("Please add description of incident", refused())
        form.findViewById<EditText>(R.id.etDetails).setText("Last seen at the taxi rank")
        // This text of 26 characters is refused as too short, while the longer one below is
        // accepted.
        assertEquals("Desciption too short. Please add more incident details", refused())

        // Complete but for the address: asked to confirm, then refused; nothing reaches the server.
        form.findViewById<EditText>(R.id.etDetails).setText("Last seen at the taxi rank near the station on Friday")
        tap(form, R.id.submitReport)
        // The address is checked only after the confirmation, hence the continue tap before the
        // toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.continue_btn).performClick()
        assertEquals("Please choose a location", ShadowToast.getTextOfLatestToast())
        assertTrue(server.reports().isEmpty())
    }

    @Test
    fun categoriesOfAnEndedSessionLogOut() {
        grantAll()
        signedInUser()
        val form = openForm(openTab())
        // The session ends elsewhere (signed out on the server).
        val token = Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java).data.userDetails.authToken
        // The logout goes straight to the server with OkHttp, outside the app, so only the
        // server's side of the session ends; close() releases the unread response.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/v1/auth/logout").header("Authorization", "Bearer $token")
            .header("Device-Id", "test").header("Device-Type", "2").header("Timezone", "UTC").build()).execute().close()
        tap(form, R.id.report_a_bribe)
        val list = launch(CrimeListActivity::class.java, asked(form).intent)
        // The category screen finishes itself on the server's refusal and starts login, where the
        // extra "log" is "2".
        waitUntil { list.isFinishing }
        val login = follow(list, LoginActivity::class.java)
        assertFalse(MilaLio.dataManager.isLoggedIn()!!)
        assertTrue(dialogTexts().contains("Your token has been expired"))
        assertEquals("2", login.intent.getStringExtra("log"))
    }
}
