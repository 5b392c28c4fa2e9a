/*
 * Formats an EditText as a dashed phone number on every text change. It strips input to digits,
 * keeps at most 10 (11 with a leading 1), inserts dashes and writes the result back with the
 * cursor at the end. previousString holds the last text so that deleting an auto-inserted dash can
 * be told apart.
 */
package com.milalio.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class CustomPhoneTextWatcher(private val editText: EditText) : TextWatcher {

    var previousString = ""

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * setText in this method re-enters the watcher. The nested pass formats text that is already
     * masked, finds it unchanged and stops.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // If a '-' char has just been deleted, also remove the character before it.
        if (this@CustomPhoneTextWatcher.previousString.endsWith("-")
            && editText.text.toString().length < this@CustomPhoneTextWatcher.previousString.length
        ) {
            this@CustomPhoneTextWatcher.previousString = editText.text.toString()
            // A typed "555" becomes "555-", so deleting that dash alone would just bring it back.
            // This removes the digit before it too: "555-" becomes "55". maxOf keeps the end index
            // at 0 or more when the text is empty.
            editText.setText(editText.text.toString().substring(0, maxOf(editText.length() - 1, 0)))
            editText.setSelection(editText.length())
        } else {
            this@CustomPhoneTextWatcher.previousString = editText.text.toString()

            // Keep only the digits
            val digitsOnly = Utility.Companion.removeNonnumeric(editText.text.toString())!!

            // Check if we have a leading 1
            val hasLeading1 = digitsOnly.startsWith("1")
            val leadingOffset = if (hasLeading1) 1 else 0

            // Apply the mask
            var maskedNumber = digitsOnly.substring(0, Math.min(digitsOnly.length, 10 + leadingOffset))
            val firstIntersects = digitsOnly.length >= 3 + leadingOffset
            val secondIntersects = digitsOnly.length >= 6 + leadingOffset

            // The later dash goes in first, so the index for the earlier dash still counts plain
            // digits. For "5551234567" this gives "555123-4567" and then "555-123-4567".
            if (secondIntersects)
                maskedNumber =
                    maskedNumber.substring(0, 6 + leadingOffset) + "-" + maskedNumber.substring(
                        6 + leadingOffset, maskedNumber.length
                    )
            if (firstIntersects)
                maskedNumber =
                    maskedNumber.substring(0, 3 + leadingOffset) + "-" + maskedNumber.substring(
                        3 + leadingOffset, maskedNumber.length
                    )
            // With a leading 1, "15551234567" becomes "1555-123-4567" and then "1-555-123-4567".
            if (maskedNumber.startsWith("1"))
                maskedNumber =
                    maskedNumber.substring(0, 1) + "-" + maskedNumber.substring(1, maskedNumber.length)

            // This check is what ends the re-entry from setText; without it the watcher would keep
            // resetting the text.
            if (maskedNumber != editText.text.toString()) {
                editText.setText(maskedNumber)
                editText.setSelection(editText.length())
            }
        }
    }
}
