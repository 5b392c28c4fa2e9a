/*
 * Building an instance immediately shows a non-cancelable two-button AlertDialog, so only a button
 * tap closes it, and the tap calls the listener's btnOnclick with the literal "Yes" or "No". The
 * init block runs after the property initializers, so the dialog reads the assigned values. The
 * title, message and button texts are read once at show time, but the listener property is read at
 * click time, so reassigning it redirects the callback.
 */
package com.milalio.retrofitmodule

import android.content.Context
import androidx.appcompat.app.AlertDialog

class AlertDialogCustom(
    context: Context,
    listener: DialogInterface,
    title: String,
    message: String,
    yesButtonText: String,
    noButtonText: String

) {
    var listener = listener
    var title = title
    var message = message
    var yesButtonText = yesButtonText
    var noButtonText = noButtonText


    init {

        alertDialog(context)
    }

    private fun alertDialog(context: Context) {
        AlertDialog.Builder(context).apply {
            setCancelable(false)
            setTitle(title)
            setMessage(message)
            setPositiveButton(yesButtonText) { _, _ ->
                listener.btnOnclick("Yes")
            }
            setNegativeButton(noButtonText) { _, _ ->
                listener.btnOnclick("No")
            }
        }.show()
    }

    interface DialogInterface {
        fun btnOnclick(value: String)
    }
}
