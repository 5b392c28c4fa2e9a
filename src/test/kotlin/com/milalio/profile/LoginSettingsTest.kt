/*
 * Drives the login settings screen, reached from my profile, through password, e-mail and phone
 * changes. Each change is then checked on the server's user record. A new address or number goes
 * through the verification dialog (`confirmDialog`) and a code screen (`enterCode`) fed the code
 * the server last sent. The second test runs the same paths with bad input and checks that the
 * stored details stay unchanged.
 */
package com.milalio.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.goodiebag.pinview.Pinview
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.confirmcode.EmailConfirmCodeActivity
import com.milalio.activitymodule.confirmcode.PhoneConfirmCodeActivity
import com.milalio.activitymodule.confirmed.ConfirmedActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.loginSetting.LoginSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Password, e-mail and phone changed from the login settings, the new address and number confirmed by code. */
class LoginSettingsTest : ProfileJobTest() {

    /**
     * `setText` on `TextView` covers the `EditText` fields used here.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Taps the continue button of the "requires verification" dialog. */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_Btn).performClick()

    /** Types [code] into the confirm-code screen and submits it. */
    private fun enterCode(screen: Activity, code: String?) {
        // The `!!` fails the test if the server recorded no code for that address.
        screen.findViewById<Pinview>(R.id.pinview).value = code!!
        tap(screen, R.id.submit)
    }

    /**
     * The `also` runs before the screen opens, because the left side of `to` is evaluated first.
     * That lets the settings screen load this dial code and number.
     */
    private fun loginSettings() = signedInUser().also { it.dial = "+27"; it.phone = "821234567" } to
        open(profile(), R.id.rl_login_setting, LoginSettingActivity::class.java)

    @Test
    fun passwordEmailAndPhoneChangedWithTheirCodes() {
        val (me, settings) = loginSettings()
        // The screen shows the user's e-mail, number and dial code as separate texts.
        assertTrue(texts(settings).containsAll(listOf("ann@example.com", "821234567", "+27")))
        type(settings, R.id.etNewPassword, "newSecret34")
        type(settings, R.id.etConfirmPassword, "newSecret34")
        tap(settings, R.id.btn_save)
        // `next` waits for the server's answer to start the confirmation screen.
        next(settings, ConfirmedActivity::class.java)
        // Checks in one pair that the server stored the new password and that the app reported
        // success.
        assertEquals("newSecret34" to "Password changed successfully", me.password to toast())

        type(settings, R.id.et_email, "ann.new@example.com")
        tap(settings, R.id.btn_emailcontinue)
        confirmDialog()
        val emailCode = next(settings, EmailConfirmCodeActivity::class.java)
        assertTrue(texts(emailCode).contains("ann.new@example.com"))
        // Submits the code the server last sent to the new address.
        enterCode(emailCode, server.lastCode("ann.new@example.com"))
        next(emailCode, ConfirmedActivity::class.java)
        assertEquals("ann.new@example.com", me.email)

        // The number is typed without its dial code, which the app keeps and adds from the stored
        // "+27".
        type(settings, R.id.etEmailOrNumber, "831112222")
        tap(settings, R.id.btn_mobcontinue)
        confirmDialog()
        val phoneCode = next(settings, PhoneConfirmCodeActivity::class.java)
        // The code screen shows dial code and number separated by a space, while the server's code
        // is keyed by the two joined: "+27831112222".
        assertTrue(texts(phoneCode).contains("+27 831112222"))
        enterCode(phoneCode, server.lastCode("+27831112222"))
        val confirmed = next(phoneCode, ConfirmedActivity::class.java)
        assertEquals("+27" to "831112222", me.dial to me.phone)

        // Submitting the last confirmation signs me out, and the test expects the login screen
        // next.
        tap(confirmed, R.id.submit)
        waitUntil { confirmed.isFinishing }
        follow(confirmed, LoginActivity::class.java)
        assertEquals(false, MilaLio.dataManager.isLoggedIn())
        // Signing in with the new e-mail and password proves both changes reached the server.
        signIn("ann.new@example.com", "newSecret34")
        // The stored session JSON carries the new address.
        assertTrue(MilaLio.dataManager.userInfo.contains("\"email\":\"ann.new@example.com\""))
    }

    @Test
    fun unmatchedPasswordsATakenEmailAndAWrongCodeAreRefused() {
        val (me, settings) = loginSettings()
        type(settings, R.id.etNewPassword, "newSecret34")
        type(settings, R.id.etConfirmPassword, "newSecret35")
        tap(settings, R.id.btn_save)
        // The mismatch is caught on the screen and the toast text comes from the app's string
        // resources.
        assertEquals(settings.getString(R.string.matchpassorcpass), toast())

        // Bob now holds the address that the next step asks for.
        user("Bob Jones", "bob@example.com")
        type(settings, R.id.et_email, "bob@example.com")
        tap(settings, R.id.btn_emailcontinue)
        confirmDialog()
        // The server's refusal message is shown as a toast.
        waitUntil { toast() == "The email has already been taken." }

        type(settings, R.id.et_email, "ann.new@example.com")
        tap(settings, R.id.btn_emailcontinue)
        confirmDialog()
        val emailCode = next(settings, EmailConfirmCodeActivity::class.java)
        // Submits a code other than the one sent, expecting the server to refuse it.
        enterCode(emailCode, "00000")
        waitUntil { toast() == "Invalid verification code" }

        type(settings, R.id.etEmailOrNumber, "831112222")
        tap(settings, R.id.btn_mobcontinue)
        confirmDialog()
        val phoneCode = next(settings, PhoneConfirmCodeActivity::class.java)
        // Clears the earlier toast of the same text, so the wait below only passes on the phone
        // screen's own refusal.
        ShadowToast.reset()
        enterCode(phoneCode, "00000")
        waitUntil { toast() == "Invalid verification code" }
        // None of the refused changes reached the server record.
        assertEquals(listOf("secret12", "ann@example.com", "821234567"), listOf(me.password, me.email, me.phone))
    }
}
