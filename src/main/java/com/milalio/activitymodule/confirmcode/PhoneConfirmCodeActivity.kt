/*
 * Collects a confirmation code for a phone number and acts on it according to the "check" intent
 * extra: "1" opens password update, "2" confirms a changed mobile number, and any other value,
 * including none, completes phone sign-up. onCreate reads the saved auth token, then getIntentData
 * copies the extras into fields, adjusts the header and labels, and calls init to wire the clicks.
 * Submit and resend clicks each build a new ConfirmationCodePresenter with this activity as its
 * callback. The presenter reports back through the ConfirmationCodeProcessInterface methods at the
 * bottom, which show messages, store user info or open ConfirmedActivity.
 */
package com.milalio.activitymodule.confirmcode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.milalio.R
import com.milalio.activitymodule.confirmed.ConfirmedActivity
import com.milalio.activitymodule.updatepassword.UpdatePasswordActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_phone_confirm_code.*

import org.json.JSONObject

class PhoneConfirmCodeActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.ConfirmationCodeProcessInterface {

    /**
     * Phone number from the previous screen; it is joined with country_code for display and passed
     * as the number argument in every presenter call.
     */
    private var emailorphone: String = ""
    private var country_code: String = ""
    private var email: String = ""
    private var name: String = ""
    /**
     * Auth token taken from the stored user info; it stays empty when nothing is stored, and is
     * sent only by the mode "2" calls.
     */
    private var token: String = ""
    /**
     * Mode flag checked in both getIntentData and onClick; any value other than "1" or "2" selects
     * the sign-up path.
     */
    private var check: String = ""
    private var password: String = ""
    private var cpassword: String = ""
    /**
     * Assigned in getIntentData, which runs before any click listener is attached, so onClick can
     * rely on it being initialised.
     */
    lateinit var validation: Validation

    /**
     * Activity Life Cycle Methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_confirm_code)
        // Parsed only when the stored string is non-empty; otherwise token keeps its empty
        // default.
        if (dataManager.userInfo.isNotEmpty()) {
            val userInfo: UserInfoBean =
                Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
            token = userInfo.data.userDetails.authToken
        }
        getIntentData()
        Utility.hideKeyboardFrom(this, tv_change_mob)
    }

    /**
     * Activity Related Methods
     */
    private fun getIntentData() {
        Utility.hideKeyboardFrom(this, tv_change_mob)
        validation = Validation(this)
        if (intent.getStringExtra("name") != null) {
            name = intent.getStringExtra("name")!!
        }
        // cpassword is read only when a password extra is present, so both travel together in the
        // sign-up and resend calls.
        if (intent.getStringExtra("password") != null) {
            password = intent.getStringExtra("password")!!
            cpassword = intent.getStringExtra("cpassword")!!
        }
        if (intent.getStringExtra("email") != null) {
            email = intent.getStringExtra("email")!!
        }
        if (intent.getStringExtra("emailorphone") != null) {
            emailorphone = intent.getStringExtra("emailorphone")!!

        }
        if (intent.getStringExtra("country_code") != null) {
            country_code = intent.getStringExtra("country_code")!!
        }
        if (intent.getStringExtra("check") != null) {
            check = intent.getStringExtra("check")!!
            // Mode "1" hides the header and shows the logo; mode "2" does the reverse and relabels
            // the resend and cancel texts.
            if (check.equals("1")) {
                tv_change_mob.text = resources.getString(R.string.password_update)
                rl_header.visibility = View.GONE
                iv_logo.visibility = View.VISIBLE
            } else if (check.equals("2")) {
                tv_re_sms.text = "Resend code now"
                tv_change_mob.text = "Cancel mobile verification"
                rl_header.visibility = View.VISIBLE
                iv_logo.visibility = View.GONE
            }
        }
        // A "+" is added only when missing: country_code "91" and number "98765" show "+91 98765",
        // while "+91" is shown as given.
        if (!country_code.contains("+"))
            tv_phone.text = "+$country_code $emailorphone"
        else
            tv_phone.text = "$country_code $emailorphone"
        init()
    }

    private fun init() {
        // Every view passed here routes to the same onClick, which tells them apart by id.
        setOnClicks(tv_re_sms, tv_change_mob, tv_re_sms, submit, iv_back)
    }

    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Button Click Listener
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.submit -> {
                if (Utility.checkInternetConnection(this)) {
                    // Mode "1" only checks the code locally and opens UpdatePasswordActivity,
                    // without any presenter call.
                    if (check.equals("1")) {
                        if (validation.checkCode(pinview.value)) {
                            intent = Intent(this, UpdatePasswordActivity::class.java)
                            startActivity(intent)
                        }
                    } else if (check.equals("2")) {
                        // Mode "2" needs exactly five characters before checkCode runs; any other
                        // length does nothing here, whereas the sign-up branch shows a toast.
                        if (pinview.value.isNotEmpty() && pinview.value.length == 5) {
                            if (validation.checkCode(pinview.value)) {
                                // The reply arrives through changeVerificationApi or
                                // onApiErrorResponse.
                                ConfirmationCodePresenter(this, this).changeVerificationApiCalling(
                                    "",
                                    country_code,
                                    emailorphone,
                                    pinview.value,
                                    token
                                )
                            } else {
                                Toast.makeText(
                                    this,
                                    "please enter correct Confirmation code",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        }
                    } else {
                        // Sign-up sends the name, password pair and code together with the country
                        // code and number taken from the intent extras.
                        if (pinview.value.isNotEmpty() && pinview.value.length == 5) {
                            if (validation.checkCode(pinview.value)) {
                                if (validation.checkCode(pinview.value)) {
                                    ConfirmationCodePresenter(
                                        this,
                                        this
                                    ).signUpApiForPhone(
                                        name,
                                        country_code,
                                        emailorphone,
                                        password,
                                        cpassword,
                                        pinview.value
                                    )
                                }
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.number_verify), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                } else Utility.showInetnetAlert(this)
            }
            R.id.tv_change_mob -> {
                // Cancelling is handled the same way as the back arrow.
                onBackPressed()
            }
            R.id.tv_re_sms -> {
                if (Utility.checkInternetConnection(this)) {
                    // In mode "2" the resend goes through callResetPasswordApi with the token and
                    // the "mobile_number" type; every other mode resends through
                    // getSendVerificationCode with the sign-up data.
                    if (check.equals("2")) {
                        ConfirmationCodePresenter(this, this).callResetPasswordApi(
                            "",
                            emailorphone, country_code,
                            "", "", token, "mobile_number"
                        )
                    } else {
                        ConfirmationCodePresenter(
                            this,
                            this
                        ).getSendVerificationCode(
                            name,
                            "", country_code, "", emailorphone, password, cpassword
                        )
                    }
                } else Utility.showInetnetAlert(this)
            }
        }
    }

    /**================= ConfirmationCodeProcessInterface interface implementation ==================*/

    override fun onApiResponse(response: String) {
        // getString throws if "status" or "message" is absent, so the response must contain both
        // keys.
        val jsonObject1 = JSONObject(response.toString())
        val status = jsonObject1.getString("status")
        val message = jsonObject1.getString("message")
        if (status.equals("success")) {
            // The processed response replaces the stored user info and is parsed again from
            // dataManager, so what is stored is exactly what gets read back.
            val dummy = Utility.replaceJsonNulls(response)
            dataManager.userInfo = dummy
            val userInfo: UserInfoBean =
                Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
            // The terms flag is stored as text, for example "true" or "1", whatever toString gives
            // for the parsed field.
            dataManager.setTermsAcceptedAt(userInfo.data.userDetails.isTermsAccepted.toString()?:"")

            // This activity is not finished, so it remains on the back stack beneath
            // ConfirmedActivity.
            startActivity(Intent(this, ConfirmedActivity::class.java))

        }

    }
    /**
     * The response body is not inspected; the "from" extra tells ConfirmedActivity that the flow
     * came from login settings.
     */
    override fun changeVerificationApi(response: String) {
        intent = Intent(this, ConfirmedActivity::class.java)
        intent.putExtra("from", "loginSettings")
            startActivity(intent)
    }

    /**
     * A toast with the server message appears only on "success"; any other status produces no
     * feedback.
     */
    override fun sendVerificationApi(response: String) {
        val jsonObject1 = JSONObject(response.toString())
        val status = jsonObject1.getString("status")
        val message = jsonObject1.getString("message")
        if (status.equals("success")) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles its response the same way as sendVerificationApi: the message is shown only when the
     * status is "success".
     */
    override fun sendVerificationLoginSettingApi(response: String) {
        val jsonObject1 = JSONObject(response.toString())
        val status = jsonObject1.getString("status")
        val message = jsonObject1.getString("message")
        if (status.equals("success")) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Forwards the presenter's loader requests to BaseActivity.
     */
    override fun showLoader1() {
        this.showLoader()
    }

    override fun hideLoader1() {
        this.hideLoader()

    }

    /**
     * Text beginning with "{" is parsed as JSON and its "message" is shown, so {"message":"Invalid
     * code"} displays "Invalid code"; any other text is shown unchanged.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this, if (Errorresponse.startsWith("{")) JSONObject(Errorresponse).getString("message") else Errorresponse, Toast.LENGTH_LONG).show()
    }


}
