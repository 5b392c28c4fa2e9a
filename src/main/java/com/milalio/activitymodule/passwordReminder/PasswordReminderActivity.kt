/*
 * Lets the user ask for a password reset by email or by mobile number, choosing the mode with two
 * tabs. The flagForemailormobile field (true for email) drives the tab colours and visible input
 * in changeEmailOrMobile, and decides which ResetPasswordPresenter call the send button makes. The
 * country dialing prefix starts as "+27" and is replaced when CountrySelectionActivity returns a
 * result. The presenter answers through the ResetPassword callbacks: success opens a dialog whose
 * OK button goes to LoginActivity and closes this screen, errors show a toast, and the loader
 * hooks forward to BaseActivity.
 */
package com.milalio.activitymodule.passwordReminder

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import br.com.sapereaude.maskedEditText.MaskedEditText

import com.milalio.R
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.login.countryprocess.CountrySelectionActivity
import com.milalio.activitymodule.passwordReminder.resetPasswordPresenter.ResetPasswordPresenter
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.helper.Utility
import com.milalio.helper.Validation

import org.json.JSONObject

/**
 * The activity is its own click listener and its own presenter callback, so each
 * ResetPasswordPresenter is built with this as both arguments.
 */
class PasswordReminderActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.ResetPassword {
    var previousString: String? = null
    var count1: Int = 0
    var flagForMobileNumber = false
    var flagForemail = false
    /**
     * Prefix sent with the mobile number. onActivityResult rebuilds it as "+" plus the returned
     * phone code, so a returned "44" becomes "+44".
     */
    var country_code = "+27"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_reminder)
        init()
    }


    /**
     * flagForemailormobile is declared further down, but its initializer runs when the activity is
     * constructed, before onCreate. It is therefore already true here, and changeEmailOrMobile
     * first paints email mode.
     */
    private fun init() {
        Utility.hideKeyboardFrom(this, findViewById(R.id.ll_email))
        changeEmailOrMobile()
        setOnClicks(
            findViewById(R.id.sendReminder),
            findViewById(R.id.navigateToLogin),
            findViewById(R.id.ll_email),
            findViewById(R.id.ll_mobille),
            findViewById(R.id.container),
            findViewById(R.id.conutrypic)
        )
        findViewById<MaskedEditText>(R.id.etEmailOrNumber).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // && binds tighter than ||, so this reads as (non-null event with the Enter key)
                // or the IME Done action.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    Utility.hideKeyboardFrom(this@PasswordReminderActivity, findViewById(R.id.ll_email))
                }

                // Returning false means the event is not consumed, so the editor's default
                // handling still runs after the keyboard is hidden.
                return false
            }


        })
    }

    /**
     * Assigns a new one-element array, so any filters the field already had are replaced by this
     * single length limit.
     */
    fun setEditTextMaxLength(editText: EditText, length: Int) {
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(length)
        editText.filters = FilterArray
    }

    /**
     * Null entries are skipped, so a view missing from the layout does not stop the others from
     * being wired.
     */
    private fun setOnClicks(vararg views: View?) {
        for (view in views)
            view?.setOnClickListener(this)
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_mobille -> {
                // Set the mode before repainting, because changeEmailOrMobile reads only this
                // flag.
                flagForemailormobile = false
                changeEmailOrMobile()
            }

            R.id.ll_email -> {
                flagForemailormobile = true
                changeEmailOrMobile()
            }
            R.id.container -> {

                Utility.hideKeyboardFrom(this, findViewById(R.id.ll_email))
            }

            R.id.conutrypic -> {
                Utility.hideKeyboardFrom(this, view)
                intent = Intent(this, CountrySelectionActivity::class.java)
                // The request code must match the check in onActivityResult, or the chosen country
                // is ignored.
                startActivityForResult(intent, Constant.SECOND_ACTIVITY_REQUEST_CODE)
            }

            R.id.navigateToLogin -> {
                intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }

            R.id.sendReminder -> {
                // Connectivity is checked before validation. With no connection, only the alert is
                // shown and no input is read.
                if (Utility.checkInternetConnection(this)) {
                    var validation = Validation(this@PasswordReminderActivity)

                    if (flagForemailormobile) {

                        // If validation fails, no request is made here and tv_Error is left as it
                        // was.
                        if (validation.isonlyEmailValid(findViewById(R.id.et_email))) {
                            findViewById<TextView>(R.id.tv_Error).setVisibility(View.GONE)

                            ResetPasswordPresenter(this, this).reSetPassword(
                                findViewById<EditText>(
                                    R.id.et_email
                                ).text.toString()
                            )
                        }
                    } else {

                        // rawText is the masked field's content without its mask characters, and
                        // it is validated and sent together with the current country_code.
                        if (validation.isonlyMobValid(findViewById<MaskedEditText>(R.id.etEmailOrNumber).rawText.toString())) {
                            findViewById<TextView>(R.id.tv_Error).setVisibility(View.GONE)

                            ResetPasswordPresenter(this, this).reMobSetPassword(
                                country_code,findViewById<MaskedEditText>(
                                    R.id.etEmailOrNumber
                                ).rawText
                            )
                        }
                    }

                } else {
                    Utility.showInetnetAlert(this)
                }
            }
        }
    }

    /**
     * True means email mode, false means mobile mode. It is read by changeEmailOrMobile, by the
     * send button and by onResetPasswordSuccess, so it also picks the success text.
     */
    var flagForemailormobile: Boolean = true

    /**
     * Gives the active tab's icon and label colorApp3 and greys the other tab with colorGray3. It
     * also swaps the hint in tv_em_ph and shows only the input container for the active mode.
     */
    private fun changeEmailOrMobile() {
        if (flagForemailormobile) {
            findViewById<ImageView>(R.id.iv_email).setColorFilter(
                ContextCompat.getColor(this, R.color.colorApp3),
                android.graphics.PorterDuff.Mode.SRC_ATOP
            )
            findViewById<TextView>(R.id.tv_email)
                .setTextColor(ContextCompat.getColor(this, R.color.colorApp3))

            findViewById<ImageView>(R.id.iv_mobille).setColorFilter(
                ContextCompat.getColor(this, R.color.colorGray3),
                android.graphics.PorterDuff.Mode.SRC_ATOP
            )
            findViewById<TextView>(R.id.tv_em_ph)
                .setText(resources.getString(R.string.a_confirmation_code))
            findViewById<TextView>(R.id.tv_mobille)
                .setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
            findViewById<LinearLayout>(R.id.ll_etemail).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_etmobile).setVisibility(View.GONE)


        } else {

            findViewById<ImageView>(R.id.iv_mobille).setColorFilter(
                ContextCompat.getColor(this, R.color.colorApp3),
                android.graphics.PorterDuff.Mode.SRC_ATOP
            )
            findViewById<TextView>(R.id.tv_mobille)
                .setTextColor(ContextCompat.getColor(this, R.color.colorApp3))

            findViewById<ImageView>(R.id.iv_email).setColorFilter(
                ContextCompat.getColor(this, R.color.colorGray3),
                android.graphics.PorterDuff.Mode.SRC_ATOP
            )

            findViewById<TextView>(R.id.tv_em_ph)
                .setText(resources.getString(R.string.a_phconfirmation_code))
            findViewById<TextView>(R.id.tv_email)
                .setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
            findViewById<LinearLayout>(R.id.ll_etmobile).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_etemail).setVisibility(View.GONE)


        }
    }

    override fun onResetPasswordSuccess(response: String) {
        // The response is parsed as a JSON object and its "message" field is read, but the dialog
        // text is chosen from the current mode flag.
        var jsonObject = JSONObject(response)
        var message = jsonObject.getString("message")

        if (flagForemailormobile) {

            ReminderDialog("Password sent to your email successfully")

        } else {
            ReminderDialog("Password sent to your phone number successfully")

        }
    }


    /**
     * The presenter's error text is shown unchanged as a long toast.
     */
    override fun onApiErrorResponse(errorResponse: String) {
        Toast.makeText(this@PasswordReminderActivity, errorResponse, Toast.LENGTH_LONG).show()
    }

    /**
     * These presenter hooks only delegate to BaseActivity's loader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the country picker with RESULT_OK is handled. A cancelled pick keeps
        // the previous prefix and labels.
        if (requestCode == Constant.SECOND_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val country_flag = data!!.getIntExtra("country_flag", -1)
                var country_phone_code = data!!.getStringExtra("country_phone_code")
                var cName = data!!.getStringExtra("country_code")
                country_code = "+"+country_phone_code
                // The code and name labels are updated together with country_code, so the screen
                // matches the prefix that will be sent.
                findViewById<TextView>(R.id.countryCode).text = country_code
                findViewById<TextView>(R.id.cName).text = cName
                println("*******" + country_flag + "myName")
            }
        }
    }

    /**
     * Builds a modal message dialog that outside taps cannot dismiss. It also resets
     * TabActivity.click to 0 before the dialog is shown.
     */
    fun ReminderDialog(msg: String) {
        var dialog = Dialog(this, R.style.DialogTheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_dialog_design)
        dialog.findViewById<TextView>(R.id.msg).setText(msg)
        dialog.setCanceledOnTouchOutside(false)
        TabActivity.click = 0
        // Captured because inside the anonymous listener, this refers to the listener rather than
        // the activity.
        var ctx = this@PasswordReminderActivity

        dialog.findViewById<TextView>(R.id.ok).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                val intent = Intent(ctx, LoginActivity::class.java)
                startActivity(intent)
                // Finishing after starting LoginActivity removes this screen, so Back does not
                // return to the reminder form.
                finish()
            }

        })
        dialog.show()
    }


}
