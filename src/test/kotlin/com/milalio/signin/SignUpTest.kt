/*
 * Drives sign-up end to end against the test server. The form is filled and sent, and the confirm
 * screen it starts gets the code the server recorded for the address. The confirmed screen then
 * leads through the terms to the tabs. Each helper waits for the previous screen to start the
 * next, so they run in the order signUp, confirm, acceptTerms. Results are checked both on the
 * server's user record and in MilaLio.dataManager's login flag.
 */
package com.milalio.signin

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.goodiebag.pinview.Pinview
import com.milalio.AppTest
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.confirmcode.EmailConfirmCodeActivity
import com.milalio.activitymodule.confirmcode.PhoneConfirmCodeActivity
import com.milalio.activitymodule.confirmed.ConfirmedActivity
import com.milalio.activitymodule.signup.SignupActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndConditionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-up by e-mail and by phone with the code the server sent; the terms accepted after it and again when updated. */
class SignUpTest : AppTest() {

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Waits until [from] starts another screen (system permission prompts passed over) and launches it, a [type]. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil {
            // Permission prompts are queued as started activities with this action; they are
            // dropped so the wait ends only on a real screen, and follow then gets that screen.
            while (shadowOf(from).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(from).nextStartedActivity
            shadowOf(from).peekNextStartedActivity() != null
        }
        return follow(from, type)
    }

    /** Fills the sign-up form of [name], in phone mode when [phone] is given, and sends it. */
    private fun signUp(name: String, email: String = "", phone: String = ""): SignupActivity =
        launch(SignupActivity::class.java).apply {
            type(R.id.et_name, name)
            // An empty phone means e-mail mode; otherwise the mobile toggle is clicked first and
            // the number is typed into etEmailOrNumber.
            if (phone.isEmpty()) type(R.id.et_email, email) else click(R.id.ll_mobille).also { type(R.id.etEmailOrNumber, phone) }
            type(R.id.et_password, "secret12")
            type(R.id.et_cpassword, "secret12")
            click(R.id.btn_signup)
        }

    /** Types the code the server sent to [address] on the confirm screen and submits it. */
    private fun confirm(screen: Activity, address: String): ConfirmedActivity {
        // lastCode gives null when the server sent nothing to address, so the test fails here
        // rather than on a wrong pin.
        screen.findViewById<Pinview>(R.id.pinview).value = server.lastCode(address)!!
        screen.click(R.id.submit)
        return next(screen, ConfirmedActivity::class.java)
    }

    /** From the confirmed screen: reads the terms the server holds, accepts them and lands on the tabs. */
    private fun acceptTerms(confirmed: Activity) {
        confirmed.click(R.id.submit)
        val terms = next(confirmed, TermsAndConditionsActivity::class.java)
        val content = terms.findViewById<TextView>(R.id.content)
        // The terms text comes from the server after the screen starts; accepting waits until it
        // is shown.
        waitUntil { content.text.isNotEmpty() }
        terms.click(R.id.accepTandC)
        next(terms, TabActivity::class.java)
    }

    @Test
    fun signUpByEmailAndByPhoneWithTheCodeSent() {
        val byEmail = next(signUp("Ann Smith", email = "ann@example.com"), EmailConfirmCodeActivity::class.java)
        assertTrue(texts(byEmail).toString(), "ann@example.com" in texts(byEmail))
        confirm(byEmail, "ann@example.com")
        assertEquals("Ann Smith", server.user("ann@example.com").name)

        val byPhone = next(signUp("Bob Jones", phone = "821234567"), PhoneConfirmCodeActivity::class.java)
        // The screen shows the number with +27 and a space, while the server keys the user by
        // "+27821234567" without the space.
        assertTrue(texts(byPhone).toString(), "+27 821234567" in texts(byPhone))
        confirm(byPhone, "+27821234567")
        val bob = server.user("+27821234567")
        assertEquals("Bob Jones" to "secret12", bob.name to bob.password)
        // Confirming alone does not sign in; the other test sees the flag set only after the terms
        // are accepted.
        assertFalse(MilaLio.dataManager.isLoggedIn()!!)
    }

    @Test
    fun termsAcceptedAfterSignUpAndAgainWhenUpdated() {
        val confirmed = confirm(next(signUp("Ann Smith", email = "ann@example.com"), EmailConfirmCodeActivity::class.java), "ann@example.com")
        acceptTerms(confirmed)
        val ann = server.user("ann@example.com")
        // One acceptance records terms 1; after updateTerms and a second acceptance it reads 2.
        assertEquals(1, ann.terms)
        assertTrue(MilaLio.dataManager.isLoggedIn()!!)

        // Newer server terms make the next tab launch show the update dialog, whose OK leads back
        // to the confirmed screen.
        server.updateTerms()
        val tab = launch(TabActivity::class.java)
        // The dialog appears after launch returns, so its message view is polled until shown
        // before it is read.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessages)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tvMessages).text.startsWith("We have updated our terms and conditions."))
        dialog.findViewById<View>(R.id.tvPopupOk).performClick()
        acceptTerms(next(tab, ConfirmedActivity::class.java))
        assertEquals(2, ann.terms)
    }
}
