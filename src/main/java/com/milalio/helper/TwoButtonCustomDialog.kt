package com.milalio.helper

import android.app.AlertDialog
import android.content.Context
import com.milalio.R

/** A Yes / No question; the listener hears "yes" or "no". */
class TwoButtonCustomDialog {
    /** Shows [message]; [status] true leaves out the title. */
    fun ManageDialog(context: Context, message: String, listener: TwoBtnDialogClicklistener, status: Boolean) {
        val builder = AlertDialog.Builder(context).setMessage(message).setCancelable(false)
            .setPositiveButton("Yes") { _, _ -> listener.getButtonClick("yes") }
            .setNegativeButton("No") { _, _ -> listener.getButtonClick("no") }
        if (!status) builder.setTitle(R.string.app_name)
        builder.show()
    }

    interface TwoBtnDialogClicklistener {
        fun getButtonClick(yes: String)
    }
}
