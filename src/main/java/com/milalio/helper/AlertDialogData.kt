/*
 * Shows a modal message dialog and reports the user's confirmation through a listener.
 * showEmailCheck builds the dialog from a layout and sets the message. The confirm area calls
 * callApi with "mail" when ischeck is true and "mob" otherwise, then dismisses. The close icon and
 * the cancel text only dismiss, so the listener is never called for them.
 */
package com.milalio.helper

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.milalio.R

class AlertDialogData {

    companion object {
        lateinit var listner: ChangeApiCallListner
        fun showEmailCheck(
            context: Context,
            message: String,
            ischeck: Boolean,
            listner: ChangeApiCallListner
        ) {

            val dialog = Dialog(context, R.style.DialogTheme)
            // Only touches outside the dialog are blocked; the back key can still cancel it
            // without any callback.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(R.layout.layout_login_setting)


            val tvMessages = dialog.findViewById<TextView>(R.id.tvMessages)
            val tvButton = dialog.findViewById<TextView>(R.id.tv_cancel)
            val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
            val rlBtn = dialog.findViewById<RelativeLayout>(R.id.rl_Btn)

            tvMessages.text = message
            rlBtn.setOnClickListener {
                if (ischeck)
                    listner.callApi("mail")
                else
                    listner.callApi("mob")
                dialog.dismiss()
            }
            ivClose.setOnClickListener {
                dialog.dismiss()
            }
            tvButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    interface ChangeApiCallListner {
        fun callApi(yes: String)
    }
}
