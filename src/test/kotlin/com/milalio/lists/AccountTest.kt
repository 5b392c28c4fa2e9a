/*
 * Drives the profile menu's account rows from the profile screen and checks each screen opened,
 * the user's record on the server and the device's logged-in state. Each test starts from
 * ProfileMenuTest's signed-in user, profile() and open(). The Twitter tests go through connect(),
 * then browse() with a chooser such as authorize, which plays the user's tap on the authorisation
 * page. The web screen's result is then handed back to the Twitter screen by hand. confirm()
 * answers the dialog that a menu row raises.
 */
package com.milalio.lists

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.connectSocialMedia.ConnnectTwitter
import com.milalio.activitymodule.connectSocialMedia.WebTwitterActivity
import com.milalio.activitymodule.donation.DonationActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.oterProfile.WebViewActivity
import com.milalio.activitymodule.profilemodule.ProfileActivity
import com.milalio.activitymodule.settings.SettingsActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndConditionsActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndPrivecyPolicy
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Twitter, donation, terms/privacy/support, log out and delete account, settings, from the profile menu. */
class AccountTest : ProfileMenuTest() {
    /**
     * Redirects are not followed, so browse() can read a tapped page's Location header and pass
     * that address to the WebViewClient.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /**
     * The device's web view showing the Twitter screen's page: fetches the page, follows the link or form that
     * [pick] chooses on it as the user's tap, and reports the page it lands on to the screen's WebViewClient.
     */
    private fun browse(web: WebTwitterActivity, pick: (String) -> String) {
        val view = web.findViewById<WebView>(R.id.webView)
        // Fetches the address the WebView last loaded. The shadowed WebView only records that
        // address, so the page body is read over this client.
        val page = http.newCall(Request.Builder().url(shadowOf(view).lastLoadedUrl).build()).execute().use { it.body!!.string() }
        // The picked link is relative to the server root, so a leading slash is trimmed before it
        // is appended. For example, "/oauth/approve?x=1" becomes baseUrl + "oauth/approve?x=1".
        val next = server.baseUrl() + pick(page).trimStart('/')
        // On a redirect, the landing page is the Location target; otherwise it is the tapped
        // address itself.
        val landed = http.newCall(Request.Builder().url(next).build()).execute().use { it.header("Location") ?: next }
        // A relative Location such as "/a?b=1" is made absolute against the server before the
        // screen's client sees it in onPageFinished.
        shadowOf(view).webViewClient.onPageFinished(view, if (landed.startsWith("/")) server.baseUrl() + landed.drop(1) else landed)
    }

    /** "Authorize app" on the stand-in's page: submits its form with the screen name it shows. */
    private fun authorize(page: String): String {
        // Takes the value attribute of the input called name. The regex needs name before value,
        // both in double quotes; the !! fails the test if the input is missing.
        val field = { name: String -> Regex("name=\"$name\" value=\"([^\"]*)\"").find(page)!!.groupValues[1] }
        // This is a relative address, which browse() resolves against the server.
        return "oauth/approve?oauth_token=${field("oauth_token")}&screen_name=${field("screen_name")}"
    }

    /** The Twitter screen from the profile, with its authorisation page address in, and Connect tapped. */
    private fun connect(): Pair<ConnnectTwitter, WebTwitterActivity> {
        val twitter = open(profile(), R.id.rl_twitter, ConnnectTwitter::class.java)
        // Connect is tapped only once the screen holds a non-empty authorisation address.
        waitUntil { twitter.authorize_url.isNotEmpty() }
        twitter.findViewById<View>(R.id.btn_connect).performClick()
        // follow() picks up the web screen that Connect started, so the pair holds both ends of
        // the result hand-off.
        return twitter to follow(twitter, WebTwitterActivity::class.java)
    }

    /** Taps [row] of [profile] and answers its confirmation dialog with [button] (tvPopupNo is labelled "Yes"). */
    private fun confirm(profile: ProfileActivity, row: Int, button: Int) {
        profile.findViewById<View>(row).performClick()
        // The dialog is found as the latest one shown, so it exists only after the row has been
        // clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
    }

    @Test
    fun twitterConnectedAndDisconnected() {
        val (twitter, web) = connect()
        browse(web, ::authorize)
        assertTrue(web.isFinishing)
        // A finished screen's result is not delivered on its own here, so it is passed back with
        // the starting intent, result code and data.
        shadowOf(twitter).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        waitUntil { twitter.findViewById<View>(R.id.btn_disconnect).isShown }
        assertTrue(texts(twitter).contains(me.username))
        // The server's user record now holds the screen name submitted on the approval page, which
        // is the username.
        assertEquals(me.username, me.twitter)
        twitter.findViewById<View>(R.id.btn_disconnect).performClick()
        waitUntil { twitter.findViewById<View>(R.id.btn_connect).isShown }
        // Disconnect leaves an empty string, not the old name.
        assertEquals("", me.twitter)
    }

    @Test
    fun twitterCancelledOnItsPage() {
        val (_, web) = connect()
        // Follows the page's link whose address contains "denied", instead of submitting the
        // approval form.
        browse(web) { page -> Regex("href=\"([^\"]*denied[^\"]*)\"").find(page)!!.groupValues[1] }
        assertEquals("Sorry !, Permission Denied", ShadowToast.getTextOfLatestToast())
        // A refusal leaves the web screen open and stores no Twitter name.
        assertFalse(web.isFinishing)
        assertEquals("", me.twitter)
    }

    @Test
    fun donationPageOpened() {
        val donation = open(profile(), R.id.rl_backus, DonationActivity::class.java)
        donation.findViewById<View>(R.id.btn_makedonation).performClick()
        // The donation button hands off to an outside browser, so only the ACTION_VIEW intent it
        // started is checked.
        val browser = shadowOf(donation).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://donations.example/donate", browser.dataString)
    }

    @Test
    fun termsPrivacyAndSupportPages() {
        val profile = profile()
        // Support is tapped only after the profile has logged under the faq_url tag.
        waitUntil { ShadowLog.getLogsForTag("faq_url").isNotEmpty() }
        val support = open(profile, R.id.rl_support, WebViewActivity::class.java)
        assertEquals(server.baseUrl() + "pages/faq", shadowOf(support.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The terms row is opened from a fresh profile screen.
        val terms = open(profile(), R.id.rl_term, TermsAndPrivecyPolicy::class.java)
        assertTrue(texts(terms).toString(), texts(terms).any { it.startsWith("Agreed On ") })
        terms.findViewById<View>(R.id.ll_Privacy).performClick()
        val privacy = follow(terms, TermsAndConditionsActivity::class.java)
        // The policy text fills in later, and its title line comes first, so a prefix match tells
        // privacy apart from terms.
        waitUntil { texts(privacy).any { it.startsWith("Privacy Policy\n") } }
        assertTrue(texts(privacy).contains("PRIVACY POLICY"))
        // The terms screen stays open after opening privacy, so its second row can still be
        // tapped.
        terms.findViewById<View>(R.id.ll_Term).performClick()
        val conditions = follow(terms, TermsAndConditionsActivity::class.java)
        waitUntil { texts(conditions).any { it.startsWith("Terms and Conditions\n") } }
    }

    @Test
    fun logOutThenDeleteAccount() {
        // The token is kept so that the server can be asked directly whether this session still
        // works after logout.
        val token = token()
        var profile = profile()
        confirm(profile, R.id.rl_logout, R.id.tvPopupNo)
        waitUntil { profile.isFinishing }
        assertTrue(texts(follow(profile, LoginActivity::class.java)).contains("Log in"))
        // A 400 on the old token shows that the server ended the session, not only the device.
        assertEquals(400, get("api/v1/user/details", token))
        assertEquals(false, MilaLio.dataManager.isLoggedIn())
        // Logout also marks the user as offline in the database.
        assertEquals("isOffline", database("users/${me.id}/online"))

        signIn(me.email)
        // Signing in again issues a new token, which is kept to check that deleting the account
        // ends it too.
        val second = token()
        profile = profile()
        // tvPopupYes backs out of the dialog: the screen stays open and the user still exists.
        confirm(profile, R.id.rl_delete_account_setting, R.id.tvPopupYes)
        assertFalse(profile.isFinishing)
        assertNotNull(server.user(me.email))
        confirm(profile, R.id.rl_delete_account_setting, R.id.tvPopupNo)
        waitUntil { profile.isFinishing }
        follow(profile, LoginActivity::class.java)
        assertNull(server.user(me.email))
        // Deleting the account also makes the server refuse the token from the second sign-in.
        assertEquals(400, get("api/v1/user/details", second))
    }

    /** A log out of a session already ended elsewhere (400, USER_NOT_FOUND) still ends it on the device. */
    @Test
    fun logOutOfAnEndedSession() {
        val profile = profile()
        assertEquals(200, get("api/v1/auth/logout", token()))
        confirm(profile, R.id.rl_logout, R.id.tvPopupNo)
        waitUntil { profile.isFinishing }
        follow(profile, LoginActivity::class.java)
        assertEquals(false, MilaLio.dataManager.isLoggedIn())
    }

    @Test
    fun settingsScreenOpened() {
        val settings = open(profile(), R.id.rl_setting, SettingsActivity::class.java)
        assertTrue(texts(settings).contains("Settings"))
        // Back closes the settings screen itself.
        settings.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(settings.isFinishing)
    }
}
