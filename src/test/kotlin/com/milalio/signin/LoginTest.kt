/*
 * Exercises the login, sign-up and password reminder screens against a test server and checks what
 * ends up stored on the device and on the server. Small helpers type and tap on a launched screen;
 * started peeks at the next screen it launched, passing over permission prompts, and next waits
 * for that start and launches it. The session is read back from the JSON the app stores, so each
 * login can be compared with the server's users. Social sign-in is driven by handing the login
 * screen the result the sign-in screen would return.
 */
package com.milalio.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.Gson
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.passwordReminder.PasswordReminderActivity
import com.milalio.activitymodule.signup.SignupActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndConditionsActivity
import com.milalio.data.model.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Log in by e-mail and by phone, a wrong password refused; Google and Facebook sign-in (Facebook through
 * its stand-in, the answer handed back as the Facebook app would); the password reminder; the form checks;
 * forced logout.
 */
class LoginTest : AppTest() {

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** The next screen [from] started (system permission prompts passed over), or null. */
    private fun started(from: Activity): Intent? {
        // Permission prompts at the head of the queue are consumed; the first other start is only
        // peeked, so next can still launch it.
        while (shadowOf(from).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(from).nextStartedActivity
        return shadowOf(from).peekNextStartedActivity()
    }

    /** Waits until [from] starts another screen and launches it, which must be a [type]. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // The start may come only after the server replies, hence the wait before it is taken.
        waitUntil { started(from) != null }
        return follow(from, type)
    }

    /** Logs in on a new login screen, by phone when [email] is blank. */
    private fun logIn(email: String, password: String, phone: String = ""): LoginActivity =
        launch(LoginActivity::class.java).apply {
            // With a blank email, ll_mobille switches the form to phone entry before the number
            // goes into etEmailOrNumber.
            if (email.isEmpty()) click(R.id.ll_mobille).also { type(R.id.etEmailOrNumber, phone) } else type(R.id.et_email, email)
            type(R.id.et_password, password)
            click(R.id.btn_login)
        }

    /** The session stored on the device. */
    private fun session() = Gson().fromJson(MilaLio.dataManager.userInfo, UserInfoBean::class.java).data.userDetails

    @Test
    fun logInByEmailAndByPhoneAndAWrongPasswordIsRefused() {
        val ann = server.addUser("Ann Smith", "ann@example.com", "secret12")
        // This user has no email, only a dialling code and number, so only the phone login can
        // reach it.
        val bob = server.addUser("Bob Jones", "", "secret34").apply { dial = "+27"; phone = "821234567" }

        val refused = logIn("ann@example.com", "wrong-one")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid login credentials" }
        // A refused login starts no screen at all.
        assertNull(started(refused))

        next(logIn("ann@example.com", "secret12"), TabActivity::class.java)
        assertEquals("${ann.id}", session().userID)
        assertTrue(MilaLio.dataManager.isLoggedIn()!!)
        // The user's record under users/<id> in the database holds the name.
        assertEquals("Ann Smith", (database("users/${ann.id}") as Map<*, *>)["name"])

        next(logIn("", "secret34", phone = "821234567"), TabActivity::class.java)
        // The second login replaces the first session: the stored id and name are now the phone
        // user's.
        assertEquals("${bob.id}" to "Bob Jones", session().userID to session().name)
        // The push token the app holds is the one the server recorded for the phone user.
        assertEquals(MilaLio.dataManager.fireBaseToken, bob.deviceToken)
    }

    @Test
    fun googleSignInMakesTheAccountAndAsksForTheTerms() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.google_btn)
        // The sign-in request is peeked, then consumed, so it does not stay queued ahead of the
        // screen next waits for.
        val request = started(login)!!.also { shadowOf(login).nextStartedActivity }
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.action)
        // What Google's sign-in screen hands back: the account (made from its JSON form, as Play services stores it).
        val account = GoogleSignInAccount.zab("""{"id":"g-4711","email":"gina@example.com","displayName":"Gina Green",
            "photoUrl":"https://photos.example/gina.jpg","expirationTime":"0","obfuscatedIdentifier":"g-4711","grantedScopes":["email"]}""")
        // The account goes back under the extra googleSignInAccount with RESULT_OK.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        next(login, TermsAndConditionsActivity::class.java)
        val gina = server.user("gina@example.com")
        // A new social account is sent to the terms screen; the server keeps the Google id as
        // socialId, socialType 1 and the photo given.
        assertEquals(listOf("Gina Green", "g-4711", "1", "https://photos.example/gina.jpg"), listOf(gina.name, gina.socialId, gina.socialType, gina.picture))
    }

    @Test
    fun facebookSignInMakesTheAccountAndAsksForTheTerms() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.facebook_btn)
        // What the Facebook app hands back: the account, under Facebook's login request code (0xface).
        shadowOf(login).callOnActivityResult(0xface, Activity.RESULT_OK,
            Intent().putExtra("id", "f-42").putExtra("name", "Fay Field").putExtra("email", "fay@example.com"))
        next(login, TermsAndConditionsActivity::class.java)
        val fay = server.user("fay@example.com")
        // Facebook accounts get socialType 2 and a picture address built from the returned id.
        assertEquals(listOf("Fay Field", "f-42", "2", "https://graph.facebook.com/f-42/picture?type=large"), listOf(fay.name, fay.socialId, fay.socialType, fay.picture))
    }

    @Test
    fun formMistakesAreShownAndNothingIsSent() {
        fun shown(message: String) = assertEquals(message, ShadowToast.getTextOfLatestToast())
        // Each call opens a fresh login screen: "ann@" fails the email check, "abc" is 3
        // characters against a minimum of 6, and a blank email with a blank phone fails on the
        // number.
        logIn("ann@", "secret12"); shown("Please enter a valid email address")
        logIn("ann@example.com", "abc"); shown("Password must be at least 6 characters")
        logIn("", "secret12", phone = ""); shown("Please enter your mobile number")

        val signup = launch(SignupActivity::class.java)
        signup.type(R.id.et_email, "ann@example.com")
        signup.click(R.id.btn_signup); shown("Please enter your name")
        signup.type(R.id.et_name, "Ann Smith"); signup.type(R.id.et_password, "secret12"); signup.type(R.id.et_cpassword, "secret13")
        // Matching passwords are checked after the name; secret12 against secret13 shows the
        // matchpassorcpass text.
        signup.click(R.id.btn_signup); shown(signup.getString(R.string.matchpassorcpass))
        assertNull(started(signup))
    }

    @Test
    fun passwordReminderSendsANewPassword() {
        val ann = server.addUser("Ann Smith", "ann@example.com", "secret12")
        val login = launch(LoginActivity::class.java)
        login.click(R.id.tv_reminder_pass)
        val reminder = next(login, PasswordReminderActivity::class.java)
        reminder.type(R.id.et_email, "nobody@example.com")
        reminder.click(R.id.sendReminder)
        // An unknown address is answered with a toast and the reminder screen stays for another
        // try.
        waitUntil { ShadowToast.getTextOfLatestToast() == "User not found" }

        reminder.type(R.id.et_email, "ann@example.com")
        reminder.click(R.id.sendReminder)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.msg)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Password sent to your email successfully", dialog.findViewById<TextView>(R.id.msg).text.toString())
        // The code the server last sent to that address has become the user's password.
        assertEquals(server.lastCode("ann@example.com"), ann.password)
        dialog.findViewById<View>(R.id.ok).performClick()
        follow(reminder, LoginActivity::class.java)
        // OK on the success dialog opens a login screen and closes the reminder.
        assertTrue(reminder.isFinishing)
    }

    @Test
    fun forcedLogoutOnAnInactiveAccountAndAnExpiredToken() {
        // The account is disabled before the tab opens, so its first request sends it to login.
        val ann = signedInUser().apply { active = false }
        val login = next(launch(TabActivity::class.java), LoginActivity::class.java)
        assertEquals("Account was disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertFalse(MilaLio.dataManager.isLoggedIn()!!)
        assertTrue(login.findViewById<View>(R.id.btn_login).isShown)

        ann.active = true
        signIn(ann.email)
        server.reset() // the server forgets every session, as when the token has expired
        // The user exists again, but the token stored on the device no longer matches any session.
        server.addUser(ann.name, ann.email, "secret12")
        next(launch(TabActivity::class.java), LoginActivity::class.java)
        assertEquals("Your token has been expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertFalse(MilaLio.dataManager.isLoggedIn()!!)
    }
}
