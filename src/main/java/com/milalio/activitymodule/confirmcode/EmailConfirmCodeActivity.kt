package com.milalio.activitymodule.confirmcode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.milalio.R
import com.milalio.activitymodule.confirmed.ConfirmedActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.goodiebag.pinview.Pinview
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_email_confirm_code.*

import org.json.JSONObject

// This is the activity where the email confirmation code is entered
class EmailConfirmCodeActivity : BaseActivity(), View.OnClickListener,
        ApiCallBackInterFace.ConfirmationCodeProcessInterface {
    private var emailorphone = ""
    /**
     * This is assigned only in onCreate when stored user info exists. The check "2" paths pass it
     * to the presenter, so they depend on that info being stored.
     */
    lateinit var token : String
    lateinit var validation: Validation
    private var check: String = ""
    private var name: String = ""
    private var email: String = ""
    private var password: String = ""
    private var cpassword: String = ""

     /**
     *This is the first method
     *Called when the activity is first created.
     *set the screen to activity_email_confirm_code
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_confirm_code)
        // With no stored user info the token stays unset, which is expected before sign-up
        // completes.
        if(dataManager.userInfo.isNotEmpty()) {
            val userinfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
            token = userinfo.data.userDetails.authToken
        }
        validation = Validation(this)
        getIntentData()
    }
     /**
     *This method  calls to get the data from previous activity through intent
     * in this model we get the name, email password and other data
     * from the previous activity and it hide the keyboard if it is shown.
     */
    private fun getIntentData() {
        Utility.hideKeyboardFrom(this, tv_email)
        intent.getStringExtra("name")?.let { name = it }
        if (intent.getStringExtra("password") != null) {
            intent.getStringExtra("password")?.let { password = it }
            // The cpassword extra is only read when a password extra exists, and then it must also
            // be present, since the non-null assertion throws otherwise.
            cpassword = intent.getStringExtra("cpassword")!!
        }

        intent.getStringExtra("email")?.let { email = it }
        intent.getStringExtra("emailorphone")?.let { emailorphone = it }
        // "1" and any other value, including no extra, submit through signUpApiForEmail. Only "2"
        // uses the verification call with the auth token.
        if (intent.getStringExtra("check") != null) {
            check = intent.getStringExtra("check")!!
            if (check == "1") {
                tv_change_email.text = resources.getString(R.string.password_update)
                rl_header.visibility = View.GONE
                iv_logo.visibility = View.VISIBLE
            } else if (check == "2") {
                tv_change_email.text = "Cancel email verification"
                rl_header.visibility = View.VISIBLE
                iv_logo.visibility = View.GONE
            }
        }
        // This is set after the check branch, so the shown email is the same in every mode.
        tv_email.text = email
        init()
    }
     /**
     *This method used to set  click listener on different types of views
     *and set the on click on the view
     */
    private fun init() {
        // All four views route to onClick. The change-email and back views both just go back.
        setOnClicks(tv_re_email, tv_change_email, submit, iv_back)
    }
    /**
     *This method used to set  click listener on different types of views
     * @param views
     *and set the on click listener on the view.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }
     /**
     *This method handles the clicks on the different views.
     */

    override fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> {
                if (Utility.checkInternetConnection(this)) {
                    if (check == "1") {
                        val otp = findViewById<Pinview>(R.id.pinview).value
                        if (validation.checkCode(otp)) {
                            ConfirmationCodePresenter(this,this).signUpApiForEmail(name, email, password, cpassword, pinview.value)
                        }
                    } else if (check == "2") {
                        val otp = findViewById<Pinview>(R.id.pinview).value
                        if (otp.isNotEmpty()) {
                            // The code must be exactly 5 characters. An empty code and a wrong
                            // length show the same toast.
                            if (otp.length == 5) {
                                // A non-empty email takes precedence. emailorphone is used only
                                // when no email extra was given.
                                if (email.isNotEmpty()) {
                                    VerificationApiCall(email, "", otp,token)
                                } else {
                                    VerificationApiCall("", emailorphone, otp,token)
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.email_verify), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(this, getString(R.string.email_verify), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        val otp = findViewById<Pinview>(R.id.pinview).value
                        if (validation.checkCode(otp)) {
                            ConfirmationCodePresenter(this,this).signUpApiForEmail(name, email, password, cpassword, pinview.value)
                        }
                    }
                } else {
                    Utility.showInetnetAlert(this)
                }
            }

            R.id.tv_re_email -> {
                if (Utility.checkInternetConnection(this)) {
                    if (check == "2") {
                        // In the check "2" flow the code is resent through the reset password
                        // call, with "email" as the type and the stored token. Other flows resend
                        // through the sign-up verification call.
                        ConfirmationCodePresenter(this,this).callResetPasswordApi(email, "", "", "", "",token,"email")
                    } else {
                        ConfirmationCodePresenter(this,this).getSendVerificationCode(name, email, "", "", "", password, cpassword)
                    }
                } else {
                    Utility.showInetnetAlert(this)
                }
            }
            R.id.tv_change_email -> {
                onBackPressed()
            }
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }
     /**
     *This method gets the response of the sign up api.
     *On a successful response it stores the user info and the terms acceptance
     * and opens the confirmed screen.
     */
    override fun onApiResponse(response: String) {
        // getString throws a JSONException if "status" or "message" is missing. Any status other
        // than "success" is ignored without feedback.
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val errorMsg = jsonObject.getString("message")
        if (status == "success") {
            // The response must be stored before the next line, because the parsed user info is
            // read back from the data manager, not from the response string.
            dataManager.userInfo = response
            val userinfo = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
            // The terms flag is stored in its string form.
            val termsAcceptedAt =  userinfo.data.userDetails.isTermsAccepted.toString()
            dataManager.setTermsAcceptedAt(termsAcceptedAt)
            // This replaces the activity's own intent, so any later read of intent extras sees
            // this Intent instead of the launch data.
            intent = Intent(this, ConfirmedActivity::class.java)
            startActivity(intent)
        }
    }
     /**
     * This call back method returns string response of api call as verification api.
     *  @param response the response of the verification api.
     * It opens the confirmed activity, where the user gets the confirmation notice.
     */
    override fun changeVerificationApi(response : String) {
        val intent = Intent(this, ConfirmedActivity :: class.java)
        // This extra marks the settings path. The sign-up path in onApiResponse opens the same
        // screen without extras.
        intent.putExtra("from","loginSettings")
        startActivity(intent)
    }
     /**
     *This callback method returns a string response
     * @param response get its response when the send verification api is called;
     * on success the message is shown in a toast.
     */
    override fun sendVerificationApi(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val errorMsg = jsonObject.getString("message")
        if (status == "success" ) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
        }
    }
    /**
     *This callback method is used to get string response
     * @param response get its response when the reset password api is called;
     * on success the message is shown in a toast.
     */
    override fun sendVerificationLoginSettingApi(response: String) {
        val jsonObject = JSONObject(response)
        val status = jsonObject.getString("status")
        val errorMsg = jsonObject.getString("message")
        if (status == "success") {
            Toast.makeText(this, errorMsg , Toast.LENGTH_LONG).show()
        }
    }

     /**
     *This is the call back method of api when on failure.
     *@param Errorresponse here it get the status error from the api and show it to the user on the screen
     * with the help of toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        val jsonObject = JSONObject(Errorresponse)
        val status = jsonObject.getString("status")
        val errorMsg = jsonObject.getString("message")
        // A message is shown only when the status is "error". Other statuses produce no feedback.
        if (status == "error") {
            Toast.makeText(this, errorMsg , Toast.LENGTH_LONG).show()
        }
    }
    /**
     * This is used to show loader on the screen.
     * loader shows till the time executes.
     */
    override fun showLoader1() {
        super.showLoader()
    }
    /**
     * This is used to hide loader from the screen.
     * loader shows till the time executes.
     */
    override fun hideLoader1() {
        super.hideLoader()
    }

    /**
     * A new presenter is created for each call. mob goes as the mobile number.
     */
    private fun VerificationApiCall(email: String, mob: String, verificationCode: String, token: String) {
            ConfirmationCodePresenter(this, this).changeVerificationApiCalling (email, "",  mob, verificationCode,token)
    }

}
