/*
 * Signup screen where the user registers with either an email or a mobile number, with the mode
 * held in flagForemailormobile. Tapping the email or mobile tab flips the flag, and
 * changeEmailOrMobile restyles the tabs and swaps the visible input block. The signup button
 * checks connectivity, runs the field validations in order and starts a SignPresenter request. The
 * activity is that presenter's ProgressCallback: loader calls go to BaseActivity's loader, errors
 * become toasts, and a "success" reply opens the email or phone confirm-code screen with the
 * entered details. The country picker returns through onActivityResult and sets country_code,
 * which is sent as the dial code in mobile mode.
 */
package com.milalio.activitymodule.signup

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import br.com.sapereaude.maskedEditText.MaskedEditText

import com.milalio.R
import com.milalio.activitymodule.confirmcode.EmailConfirmCodeActivity
import com.milalio.activitymodule.confirmcode.PhoneConfirmCodeActivity
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.login.countryprocess.CountrySelectionActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.helper.Utility
import com.milalio.helper.Validation

import kotlinx.android.synthetic.main.activity_signup.*

import org.json.JSONException
import org.json.JSONObject

class SignupActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.ProgressCallback {

    /**
     * True means email mode and false means mobile mode. onApiResponse reads it when the reply
     * arrives, so the confirm screen follows the mode that is current at that moment.
     */
    var flagForemailormobile: Boolean = true
    lateinit var validation: Validation
    /**
     * Stays "+27" until a country is picked, then becomes "+" followed by the picked phone code.
     */
    var country_code = "+27"
    /**
     * Assigned in init; reading it earlier throws because it is lateinit.
     */
    lateinit var etEmailOrNumber : MaskedEditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        init()
    }

    /**
     * validation is created before the click listeners are attached, so a signup tap always finds
     * it initialised.
     */
    private fun init() {
        val view: View = findViewById(R.id.ll_email)
        Utility.hideKeyboardFrom(this, view)
         etEmailOrNumber = findViewById(R.id.etEmailOrNumber)

        etEmailOrNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // && binds tighter than ||, so this reads as (a non-null Enter key event) or an
                // IME Done action; returning false leaves the default editor handling in place.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    val view: View = findViewById(R.id.ll_email)
                    Utility.hideKeyboardFrom(this@SignupActivity,view)
                }
                return false
            }
        })
        // Applies the initial email-mode styling, since the flag starts true.
        changeEmailOrMobile()
        validation = Validation(this)
        setOnClicks(navigateToLogin, btn_signup, conutrypic, ll_email, ll_mobille)
    }

    private fun setOnClicks(vararg v: View) {
        for (view in v) {
            view.setOnClickListener(this)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_email -> {
                flagForemailormobile = true
                changeEmailOrMobile()
            }

            R.id.ll_mobille -> {
                flagForemailormobile = false
                changeEmailOrMobile()
            }
            R.id.btn_signup -> {
                // When there is no connection, only the alert is shown and no request is made.
                if (Utility.checkInternetConnection(this)){
                    signupProcess()
                }else{
                    Utility.showInetnetAlert(this)
                }


            }
            R.id.navigateToLogin -> {
                // This assigns the activity's own intent property, so later getIntent calls here
                // return this navigation intent.
                intent = Intent(this, LoginActivity::class.java)

                startActivity(intent)
            }
            R.id.conutrypic -> {
              Utility.hideKeyboardFrom(this,v)
                intent = Intent(this, CountrySelectionActivity::class.java)
                // The picked country comes back in onActivityResult under the same request code.
                startActivityForResult(intent, Constant.SECOND_ACTIVITY_REQUEST_CODE)
            }
        }
    }

    /**
     * Checks run in order, and the first one that fails stops this method; only the password
     * mismatch shows a toast from here.
     */
    private fun signupProcess() {
        if (flagForemailormobile) {
            if (validation.isFirstNameValid(et_name)) {
                if (validation.isonlyEmailValid(et_email)) {
                    if (validation.isPasswordValid(et_password)) {

                        if (validation.isconfirmPasswordValid(et_cpassword)) {

                            if(et_password.text.toString() == et_cpassword.text.toString()){
                        // In email mode the dial code, country code and phone go as empty strings.
                        SignPresenter(this, this).getSendVerificationCode(
                            et_name.text.toString(),et_email.text.toString(), "","", "",et_password.text.toString(),
                            et_cpassword.text.toString()

                        )
                            }else{
                                Toast.makeText(this,getString(R.string.matchpassorcpass),Toast.LENGTH_SHORT).show()                            }
                        }



                    }

                }

            }
        } else {
            if (validation.isFirstNameValid(et_name)) {
                // rawText is the field's unmasked text, so the mask characters are not validated
                // or sent.
                if (validation.isonlyMobValid(etEmailOrNumber.rawText.toString())) {
                    if (validation.isPasswordValid(et_password)) {

                        if (validation.isconfirmPasswordValid(et_cpassword)) {

                            if(et_password.text.toString() == et_cpassword.text.toString())
                            {
                                // In mobile mode country_code (for example "+27") is sent as the
                                // dial code, while the country code and email arguments are empty.
                                SignPresenter(this, this).getSendVerificationCode(
                                    et_name.text.toString(), "", country_code,"", etEmailOrNumber.rawText,et_password.text.toString(),
                                    et_cpassword.text.toString()
                                )
                            }else{
                                Toast.makeText(this,getString(R.string.matchpassorcpass),Toast.LENGTH_SHORT).show()
                            }

                        }

                    }
                }
            }


        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // check if the request code is the one passed to the country selection screen
        if (requestCode == Constant.SECOND_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            val countryFlag = data!!.getIntExtra("country_flag", -1)
            val countryPhoneCode = data.getStringExtra("country_phone_code")
            val country_name = data.getStringExtra("country_code")

            // For example, a picked phone code "44" gives "+44", which is also shown in
            // countryCode.
            country_code = "+" + countryPhoneCode

            countryCode.setText(country_code)
            cName.setText(country_name)

            val myName = "*******${countryFlag}myName"
            println(myName)
        }
    }

    /**
     * getString throws JSONException if "status" or "message" is missing; SignPresenter's outer
     * catch only prints it.
     */
    @Throws(JSONException::class)
    override fun onApiResponse(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")


        // Any status other than "success" leaves the user on this screen with no message.
        if (status == "success") {
            if (flagForemailormobile) {
                Toast.makeText(this,message, Toast.LENGTH_LONG).show()
                intent = Intent(this, EmailConfirmCodeActivity::class.java)
                intent.putExtra("email", et_email.text.toString())
                intent.putExtra("name", et_name.text.toString())
                intent.putExtra("password", et_password.text.toString())
                intent.putExtra("cpassword", et_cpassword.text.toString())
                startActivity(intent)
            } else {
                Toast.makeText(this,message, Toast.LENGTH_LONG).show()
                intent = Intent(this, PhoneConfirmCodeActivity::class.java)
                // Sent with its "+" prefix, together with the unmasked number.
                intent.putExtra("country_code", country_code)
                intent.putExtra("emailorphone", etEmailOrNumber.rawText)
                intent.putExtra("name", et_name.text.toString())
                intent.putExtra("password", et_password.text.toString())
                intent.putExtra("cpassword", et_cpassword.text.toString())
                startActivity(intent)
            }
        }
    }

    override fun onApiErrorResponse(Errorresponse: String) {

        Toast.makeText(this,Errorresponse, Toast.LENGTH_LONG).show()
    }

    /**
     * Replaces every existing input filter on the field with a single length limit.
     */
    fun setEditTextMaxLength(editText: EditText, length: Int) {
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(length)
        editText.setFilters(FilterArray)
    }

    /**
     * The chosen tab gets colorApp3 on its icon and label, and the other tab is greyed. The hint
     * text switches to the matching confirmation-code string, and exactly one of the two input
     * blocks is visible.
     */
    private fun changeEmailOrMobile() {
        if (flagForemailormobile) {
            iv_email.setColorFilter(ContextCompat.getColor(this, R.color.colorApp3), android.graphics.PorterDuff.Mode.SRC_ATOP);
            tv_email.setTextColor(ContextCompat.getColor(this, R.color.colorApp3))
            iv_mobille.setColorFilter(ContextCompat.getColor(this, R.color.colorGray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            tv_em_ph.text = resources.getString(R.string.a_confirmation_code)
            tv_mobille.setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
            ll_etemail.visibility = View.VISIBLE
            ll_etmobile.visibility = View.GONE
        } else {

            iv_mobille.setColorFilter(ContextCompat.getColor(this, R.color.colorApp3), android.graphics.PorterDuff.Mode.SRC_ATOP);
            tv_mobille.setTextColor(ContextCompat.getColor(this, R.color.colorApp3))
            iv_email.setColorFilter(ContextCompat.getColor(this, R.color.colorGray3), android.graphics.PorterDuff.Mode.SRC_ATOP);
            tv_em_ph.text = resources.getString(R.string.a_phconfirmation_code)
            tv_email.setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
            ll_etmobile.visibility = View.VISIBLE
            ll_etemail.visibility = View.GONE
        }
    }

    /**
     * Maps the callback's loader methods onto BaseActivity's showLoader and hideLoader.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()

    }
}
