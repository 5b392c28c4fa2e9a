/*
 * Shows a full-screen, non-cancelable message dialog with a single OK area and reports the tap to
 * a listener. ManageDialog stores its arguments in fields and then builds and shows the dialog at
 * once. When status is true the title is hidden, so only the message shows. Tapping OK calls
 * getButtonClick("yes") and then dismisses the dialog.
 */
package com.milalio.helper

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.milalio.R

class CustomManageDialog {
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
        // The OK click handler reads this field rather than the argument, so it must be assigned
        // before cancelGigDialog runs.
        this.dialogButtonClicklistener = dialogButtonClicklistener
        this.status = status
        cancelGigDialog(context, message, status)
    }

    private fun cancelGigDialog(context: Context?, message: String?, status: Boolean) {
        // A null context throws here, before any dialog is created.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancel disabled, the back key and outside touches do nothing, so tapping OK is the
        // only way to close the dialog.
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.custom_dilog)


        var tvMessages = dialog.findViewById(R.id.tvMessages) as TextView
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        if (status)
            tvTitle.visibility = View.GONE
        else
            tvTitle.visibility = View.VISIBLE
        tvMessages.text = message

        val tv_ok = dialog.findViewById(R.id.lnr_ok) as LinearLayout
        tv_ok.setOnClickListener {
            // If a null listener was passed, this throws before dismiss runs and the dialog stays
            // open.
            dialogButtonClicklistener!!.getButtonClick("yes")
            dialog.dismiss()
        }
        dialog.show()
    }

    interface DialogButtonClicklistener {
        fun getButtonClick(yes: String)
    }
}
