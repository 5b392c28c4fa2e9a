/*
 * Every public method answers true or false and, on false, has already shown a short toast. Checks
 * joined with && stop at the first failure, so only one toast appears.
 */
package com.milalio.helper

import android.content.Context
import android.util.Patterns
import android.widget.TextView
import android.widget.Toast

/** Form checks of the sign-up, login and settings screens; a failed check toasts what is wrong. */
class Validation(private val context: Context) {
    /** Toasts [message] when [ok] is false; answers [ok]. */
    private fun check(ok: Boolean, message: String): Boolean {
        if (!ok) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return ok
    }

    /**
     * Trims before checking, so a field holding only spaces counts as empty. Mobile numbers and
     * codes arrive as plain strings and are not trimmed here.
     */
    private fun TextView.value() = text.toString().trim()

    fun isFirstNameValid(name: TextView) = check(name.value().isNotEmpty(), "Please enter your name")

    fun isonlyEmailValid(email: TextView) = check(email.value().isNotEmpty(), "Please enter your email address") &&
            check(Patterns.EMAIL_ADDRESS.matcher(email.value()).matches(), "Please enter a valid email address")

    fun isEmailValid(email: TextView) = isonlyEmailValid(email)

    /**
     * For example, "0821234567" has 10 digits and passes, "+27821234567" fails on the plus sign,
     * and "12345" fails on length.
     */
    fun isonlyMobValid(number: String) = check(number.isNotEmpty(), "Please enter your mobile number") &&
            check(number.length in 7..15 && number.all { it.isDigit() }, "Please enter a valid mobile number")

    fun isPasswordValid(password: TextView) = check(password.value().isNotEmpty(), "Please enter your password") &&
            check(password.value().length >= 6, "Password must be at least 6 characters")

    /**
     * Checks only that something was typed; the text is not compared with the password here.
     */
    fun isconfirmPasswordValid(password: TextView) = check(password.value().isNotEmpty(), "Please confirm your password")

    /**
     * Needs exactly five digits: "12345" passes, while "1234" and "12a45" fail.
     */
    fun checkCode(code: String) = check(code.length == 5 && code.all { it.isDigit() }, "Please enter the 5-digit code")

    fun isTitleNameValid(title: TextView) = check(title.value().isNotEmpty(), "Please enter a location name")

    fun isAddressValid(address: TextView) = isaddressValid(address.value())

    fun isaddressValid(address: String) = check(address.trim().isNotEmpty(), "Please choose a location")
}
