/*
 * Shows a full-screen, non-cancelable dialog built from the detaildilog layout, showing a message
 * and a single OK area. ManageDialog stores its arguments in fields and then builds and shows the
 * dialog at once. Tapping OK calls getButtonClick("yes") on the stored listener and then
 * dismisses. The title is never changed here.
 */
package com.milalio.helper

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.milalio.R

class DetailCustomManageDialog {
    private var context: Context? = null
    private var message: String? = null
    private var dialogButtonClicklistener: DialogButtonClicklistener? = null
    private var status: Boolean = false

    fun ManageDialog(
        context: Context?,
        message: String?,
        dialogButtonClicklistener: DialogButtonClicklistener?,
        status: Boolean
    ) {
        this.context = context
        this.message = message
        this.dialogButtonClicklistener = dialogButtonClicklistener
        this.status = status
        cancelGigDialog(context, message, status)
    }

    private fun cancelGigDialog(context: Context?, message: String?, status: Boolean) {
        // A null context throws here, before any dialog is created.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The back key and outside touches cannot close it; only the OK tap does.
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.detaildilog)


        var tvMessages = dialog.findViewById(R.id.tvMessages) as TextView
        tvMessages.text = message

        val tv_ok = dialog.findViewById(R.id.lnr_ok) as LinearLayout
        tv_ok.setOnClickListener {
            // If a null listener was passed, this throws before dismiss and the dialog stays open.
            dialogButtonClicklistener!!.getButtonClick("yes")
            dialog.dismiss()
        }
        dialog.show()
    }

    interface DialogButtonClicklistener {
        fun getButtonClick(yes: String)
    }
}
