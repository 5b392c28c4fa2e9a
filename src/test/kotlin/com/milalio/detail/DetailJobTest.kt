/*
 * Opens DetailActivity for reports on the test server and checks what Ann, the signed-in reader,
 * sees and can do. Reports are added directly with bobsReport, whose form pairs override its
 * defaults. Uploads, deletions and the crime list go through call, an HTTP request that carries
 * the user's bearer token. signedInAnn must run before a detail opens, because the screen reads
 * the stored crime list. openDetail waits by default until the comments count shows a parenthesis,
 * and tap idles the main looper so each click takes effect before the next assertion.
 */
package com.milalio.detail

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.alldetails.DetailActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.oterProfile.OtherUserProfieDetailActivity
import com.milalio.helper.Utility
import com.milalio.standin.StandInServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Instant
import java.util.concurrent.CountDownLatch
import java.util.function.Consumer

/** A report's detail, its comments, and what a reader does with it. */
class DetailJobTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Calls the server as [user] did (the submit screen's upload, the list the app stores on start). */
    private fun call(user: StandInServer.User, path: String, body: RequestBody? = null, method: String = if (body == null) "GET" else "POST"): String {
        // The method defaults to GET without a body and POST with one, so the deletion test passes
        // DELETE explicitly.
        val request = Request.Builder().url(server.baseUrl() + path).method(method, body)
            .header("Device-Id", "test").header("Device-Type", "2").header("Timezone", "UTC")
            .header("Authorization", "Bearer " + server.token(user)).build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    /** Ann signed in, with the crime list the app stores on start (TabActivity), which the detail screen reads. */
    private fun signedInAnn() = signedInUser().also { me ->
        MilaLio.dataManager.setCrimeList(Utility.replaceJsonNulls(call(me, "api/v1/general/list")))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    }

    /** Bob's report in Sandton (an assault), filed with [form] on top. */
    private fun bobsReport(bob: StandInServer.User, vararg form: Pair<String, String>) = server.addReport(bob, mapOf("crime_category_id" to "3",
        "location" to "Sandton, Johannesburg", "latitude" to "-26.1076", "longitude" to "28.0567", "details" to "Two men broke in #burglary",
        "date" to "2024-05-01", "time" to "14:30") + form)

    private fun bob() = server.addUser("Bob Jones", "bob@example.com", "secret12")

    /** Opens the report's detail as a timeline row does and waits until [loaded] (by default: its comments are in). */
    private fun openDetail(id: Int, loaded: (DetailActivity) -> Boolean = { it.findViewById<TextView>(R.id.commentsCount).text.contains("(") }) =
        launch(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("id", "$id").putExtra("from", "timeline"))
            .also { d -> waitUntil { loaded(d) } }

    /** Taps a view of the screen and lets the main looper run. */
    private fun DetailActivity.tap(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /** The texts of the dialog now on top. */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun detailShowsReportPagesCommentsAndPostsTextAndPhoto() {
        val bob = bob()
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "1")
            .addFormDataPart("attachment", "scene.jpg", photo(File(app.cacheDir, "scene.jpg")).asRequestBody("image/jpeg".toMediaType())).build()
        // The attachment id is taken from the upload's JSON reply by the regex and placed in the
        // report's attachments, which gives the single photo row.
        val photoId = Regex("\"attachment_id\":\"(\\d+)\"").find(call(bob, "api/v1/report/attachment", upload))!!.groupValues[1]
        val report = bobsReport(bob, "attachments" to "[\"$photoId\"]")
        // Bob's own earlier comments (another user's comments do not come through Ann's screen).
        repeat(24) { report.comments.add(StandInServer.Comment(100 + it, bob.id, "Seen it $it", "", "", "", "", Instant.now())) }
        signedInAnn()
        val detail = openDetail(report.id)
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("REPORT #${report.id}", "Assault", "Sandton, Johannesburg",
            "Two men broke in #burglary ", "Bob Jones", "Comments (24)", "Load more", "Seen it 23")))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.photoVideoRecycleView).adapter!!.itemCount)
        assertEquals(listOf(-26.1076 to 28.0567), detail.mgoogleMap.markers.map { it.position.latitude to it.position.longitude })
        val comments = detail.findViewById<RecyclerView>(R.id.commentRecyclerview)
        // Only ten of the 24 comments load at first, and Load more is shown.
        assertEquals(10, comments.adapter!!.itemCount)

        // Sent while "Load more" shows: any next-page request is held until the new first page is in.
        val held = CountDownLatch(1)
        // The hook blocks the first request for offset=10 until the posted comment is on screen,
        // then replaces itself with a no-op. A next-page request racing the post therefore cannot
        // land before the first page is refreshed; countDown below releases it.
        server.onRequest = Consumer { if (it.contains("offset=10")) { server.onRequest = Consumer {}; held.await() } }
        detail.findViewById<EditText>(R.id.et_comment).setText("I heard glass breaking")
        detail.tap(R.id.sendIcon)
        waitUntil { texts(detail).contains("I heard glass breaking") }
        held.countDown()
        assertEquals("I heard glass breaking", report.comments.last().text())
        detail.tap(R.id.tv_load_more)
        // Each Load more adds up to ten rows: 20 after the first tap, then the last five, which
        // are four old comments plus the posted one, after which the link disappears. The list
        // reads oldest first.
        waitUntil { comments.adapter!!.itemCount == 20 }
        detail.tap(R.id.tv_load_more)
        waitUntil { !texts(detail).contains("Load more") }
        assertEquals((0..23).map { "Seen it $it" } + "I heard glass breaking", detail.commentList.map { it.comment })

        detail.tap(R.id.menuIcon)
        pickPhoto(detail)
        assertTrue(detail.findViewById<View>(R.id.postingMediaRlt).isShown)
        detail.tap(R.id.sendIcon)
        // The photo comment raises the count from 25 to 26.
        waitUntil { texts(detail).contains("Comments (26)") }
        assertEquals("image/jpg", report.comments.last().mime())
        val row = comments.findViewHolderForAdapterPosition(comments.adapter!!.itemCount - 1)!!.itemView
        assertTrue(row.findViewById<View>(R.id.mImgRlt).isShown)
    }

    @Test
    fun bookmarkTrendFlagShareAndOpenTheReporter() {
        val report = bobsReport(bob())
        val me = signedInAnn()
        val detail = openDetail(report.id)
        detail.tap(R.id.ll_bookmark)
        waitUntil { texts(detail).contains("BOOKMARKED") }
        // A second tap on the bookmark removes Ann's id again.
        assertEquals(setOf(me.id), report.bookmarks)
        detail.tap(R.id.ll_bookmark)
        waitUntil { texts(detail).contains("BOOKMARK") }
        assertTrue(report.bookmarks.isEmpty())
        detail.tap(R.id.trendRlt)
        waitUntil { texts(detail).contains("TRENDED") }
        assertEquals(setOf(me.id), report.trends)

        detail.tap(R.id.iv_gps1)
        val reasons = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts().containsAll(listOf("Why are you flagging this report?", "Hate speech")))
        reasons.findViewById<View>(R.id.hateRlt).performClick()
        waitUntil { dialogTexts().contains("Report flagged successfully") }
        // The Hate speech choice is stored as the value of Ann's flag.
        assertEquals("2", report.flags[me.id])

        detail.tap(R.id.txt_share)
        // Sharing starts a chooser, so the shared subject and text are read from its EXTRA_INTENT.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Crime Category : Assault", share.getStringExtra(Intent.EXTRA_SUBJECT))
        val link = "https://links.example?link=https%3A%2F%2Fapp.example%2Freport%3Fid%3D${report.id}"
        assertEquals("Assault\nSandton, Johannesburg\n2024-05-01 at 14:30\n$link", share.getStringExtra(Intent.EXTRA_TEXT))
        // With activity checking on, starting an intent that no activity handles fails, and that
        // failure raises the not-installed toast. Checking is switched off again right after.
        shadowOf(app).checkActivities(true)
        detail.tap(R.id.lnr_whatsappView)
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast())
        shadowOf(app).checkActivities(false)

        detail.tap(R.id.appLogoImg)
        val profile = follow(detail, OtherUserProfieDetailActivity::class.java)
        waitUntil { texts(profile).contains("Bob Jones") }
    }

    @Test
    fun anonymousReportHidesTheReporterAndRefusesAnEmptyComment() {
        val report = bobsReport(bob(), "reported_as" to "2")
        signedInAnn()
        val detail = openDetail(report.id)
        assertTrue(texts(detail).containsAll(listOf("Anonymous", "User Identity Witheld", "Comments (0)")))
        assertTrue(texts(detail).any { it.startsWith("No Comments yet. Did you see something?") } && !texts(detail).contains("Load more"))
        detail.tap(R.id.appLogoImg)
        // Tapping an anonymous report's logo starts no profile screen.
        assertNull(shadowOf(detail).nextStartedActivity)
        detail.findViewById<EditText>(R.id.et_comment).setText("   ")
        detail.tap(R.id.sendIcon)
        assertEquals(listOf("Please enter your comments"), dialogTexts().filter { it.startsWith("Please") })
        assertTrue(report.comments.isEmpty())
    }

    @Test
    fun reportTextWithNullInAWordAndATimeAfterMidnightShowAsFiled() {
        val report = bobsReport(bob(), "details" to "Contract annulled at gunpoint", "time" to "00:30")
        signedInAnn()
        val detail = openDetail(report.id)
        // The details contain null inside a word and must show unchanged.
        assertTrue(texts(detail).toString(), texts(detail).contains("Contract annulled at gunpoint "))
        assertTrue(texts(detail).toString(), texts(detail).any { it.endsWith("at 00:30") })
    }

    @Test
    fun deletedReportRefusesCommentsThenShowsNoData() {
        val bob = bob()
        val report = bobsReport(bob)
        signedInAnn()
        val detail = openDetail(report.id)
        // Bob deletes the report while Ann's screen still shows it, so her comment gets the
        // not-found toast.
        call(bob, "api/v1/report/${report.id}", method = "DELETE")
        detail.findViewById<EditText>(R.id.et_comment).setText("Is it still there?")
        detail.tap(R.id.sendIcon)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Report not found" }
        val again = openDetail(report.id) { it.findViewById<View>(R.id.lnr_no_data_search).isShown }
        assertTrue(texts(again).contains("No data found") && !again.findViewById<View>(R.id.iv_gps1).isShown)
        // The no-data screen sets REPORT_DETAIL_REQUEST_CODE as its result code.
        assertEquals(Utility.REPORT_DETAIL_REQUEST_CODE, shadowOf(again).resultCode)
    }

    @Test
    fun disabledAccountIsLoggedOutWhenFlagging() {
        val report = bobsReport(bob())
        val me = signedInAnn()
        val detail = openDetail(report.id)
        // Ann's account is disabled only on the server, so her next request, the flag, is refused.
        me.active = false
        detail.tap(R.id.iv_gps1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.incorrectRlt).performClick()
        waitUntil { detail.isFinishing }
        // isLoggedIn is compared to true because it can return null.
        assertFalse(MilaLio.dataManager.isLoggedIn() == true)
        assertTrue(report.flags.isEmpty())
        follow(detail, LoginActivity::class.java)
        // The login screen opens with the disabled-account dialog on top.
        assertTrue(dialogTexts().contains("Account was disabled"))
    }
}
