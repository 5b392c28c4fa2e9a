/*
 * Lets a signed-in user change their password and start verifying a new email address or mobile
 * number, with fields prefilled from the saved profile. initView parses the stored profile for the
 * auth token, email, phone and dial code, looks up the country label in an asset list, and wires
 * the click and text listeners. The save button and the two continue buttons validate input. The
 * continue buttons open a confirmation dialog whose answer returns through callApi, which sends
 * the request through apiCalling and the presenter. onLoginSettingSuccess reads navigation to pick
 * the next screen, so navigation must be set before every request.
 */
package com.milalio.activitymodule.loginSetting

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.milalio.R
import com.milalio.activitymodule.confirmcode.EmailConfirmCodeActivity
import com.milalio.activitymodule.confirmcode.PhoneConfirmCodeActivity
import com.milalio.activitymodule.confirmed.ConfirmedActivity
import com.milalio.activitymodule.login.countryprocess.Country
import com.milalio.activitymodule.login.countryprocess.CountrySelectionActivity
import com.milalio.activitymodule.loginSetting.presenter.LoginSettingsPresenter
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.helper.AlertDialogData
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_login_setting.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives presenter results (success, error, loader) and the confirmation dialog's answer
 * (callApi), so both the API layer and the dialog report back into this activity.
 */
class LoginSettingActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.LoginSettingsCallBack, AlertDialogData.ChangeApiCallListner {

    /**
     * Saved profile values; they stay empty when there is no profile or the field is absent, and
     * the text watchers compare live input against them.
     */
    private var mobNumber =""
    private var userEmail =""
    /**
     * Set to "changepassword" by the save button, or to the dialog's answer in callApi;
     * onLoginSettingSuccess routes on it after the response arrives.
     */
    private var navigation =""
    /**
     * Input captured when a continue button is pressed; callApi sends these captured values
     * instead of reading the fields again after the dialog.
     */
    var emaill =""
    var mobNum =""

    /**
     * Assigned only inside the profile branch of initView, so reading it before a profile has been
     * loaded throws UninitializedPropertyAccessException.
     */
    lateinit var token: String
    lateinit var validation: Validation
    /**
     * May hold a code without "+", for example "27" from the profile, while the label shows "+27".
     * callApi adds the "+" before sending, and a country picked in onActivityResult is stored as
     * "+code".
     */
    var country_code = "+91"
    /**
     * Chooses which panel changeEmailOrMobile highlights and shows: true for email, false for
     * mobile.
     */
    var flagForemailormobile: Boolean = true

    /**
     * Filled from the country_code.json asset in initView and used only to find the country label
     * for the saved dial code.
     */
    lateinit var mCountries: ArrayList<Country>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_setting)
        initView()
    }

    private fun initView() {
        validation = Validation(this)

        // The prefill runs only when dataManager.userInfo is non-empty, but the profile itself is
        // parsed from getUserProfileInfo().
        if (dataManager.userInfo.isNotEmpty()) {
            val mResponse: ProfileModel = Gson().fromJson(
                dataManager.getUserProfileInfo(),
                ProfileModel::class.java
            )
            token = mResponse.data.userDetails.authToken
            userEmail = mResponse.data.userDetails.email
            mobNumber = mResponse.data.userDetails.phoneNumber ?: ""
            // A null dial code sets country_code to empty, replacing the "+91" default. The label
            // then shows "+27", and country_code is set to the same "+27".
            country_code = mResponse.data.userDetails.phoneDialCode ?: ""

            if (country_code.isNotEmpty()) {
                if(!country_code.contains("+")){
                    countryCode.text = "+$country_code"
                }else{
                    countryCode.text = country_code
                }
            } else {
                country_code = "+27"
                countryCode.text =
                    "+27"
            }
            // Strips "+" so that "+27" becomes "27", the form compared against each country's
            // phone_code.
            val phoneCode = country_code.replace("+", "")
            val jsonFileString = Utility.loadJSONFromAsset(this, "country_code.json")
            val gson = Gson()
            val listCountryType = object : TypeToken<List<Country>>() {}.type

            mCountries = ArrayList()
            val countries: List<Country> = gson.fromJson(jsonFileString, listCountryType)
            mCountries.addAll(countries)
            // The first country in file order whose phone_code matches sets cName; if several
            // share a dial code the earliest wins, and if none matches cName keeps its layout
            // text.
            if (mCountries.size - 1 >= 0) {
                for (i in 0 until mCountries.size) {
                    if (mCountries[i].phone_code.equals(phoneCode)) {
                        cName.text = mCountries[i].code
                        break
                    }
                    if (i == mCountries.size - 1) {
                        break
                    }
                }
            }


            // A tick shows when an email is saved. Otherwise a cross is loaded, but visibility is
            // left as the layout sets it.
            if (userEmail.isNotEmpty()) {
                et_email.setText(userEmail.toEditable())
                mailRight.visibility =  View.VISIBLE
                Glide.with(this).load(R.drawable.right_tick).into(mailRight)
            }else{
                Glide.with(this).load(R.drawable.cancel_icon).into(mailRight)
            }
            // Same rule as the email icon, applied to the saved mobile number and mobRight.
            if (mobNumber.isNotEmpty()) {
                mobRight.visibility =  View.VISIBLE
                Glide.with(this).load(R.drawable.right_tick).into(mobRight)
                etEmailOrNumber.setText(mobNumber.toEditable())
            }else{
                Glide.with(this).load(R.drawable.cancel_icon).into(mobRight)
            }
        }
        setOnClicks(
            iv_back, conutrypic, btn_save,
            ll_email, ll_mobille, btn_mobcontinue,
            btn_emailcontinue,mailRight
        )

        etEmailOrNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Hide the keyboard on enter or the done action
                    Utility.hideKeyboardFrom(
                        this@LoginSettingActivity,
                        ll_email
                    )
                }
                return false
            }
        })

        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val emailss = et_email.text.toString()
                if (userEmail.isNotEmpty()) {
                    if (emailss == userEmail) {
                        Glide.with(this@LoginSettingActivity).load(R.drawable.right_tick).into(mailRight)
                    }else{
                        mailRight.visibility =  View.VISIBLE
                        Glide.with(this@LoginSettingActivity).load(R.drawable.cancel_icon).into(mailRight)
                    }
                }else{
                    mailRight.visibility =  View.VISIBLE
                    Glide.with(this@LoginSettingActivity).load(R.drawable.cancel_icon).into(mailRight)
                }
            }

        })

        etEmailOrNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses rawText, the same value that btn_mobcontinue captures and that the phone
                // confirmation screen receives, so the tick matches what would be sent.
                val mobile = etEmailOrNumber.rawText.toString()

                if (mobNumber.isNotEmpty() && mobNumber != "") {
                    if (mobile == mobNumber) {
                        Glide.with(this@LoginSettingActivity).load(R.drawable.right_tick).into(mobRight)
                    }else{
                        mobRight.visibility =  View.VISIBLE
                        Glide.with(this@LoginSettingActivity).load(R.drawable.cancel_icon).into(mobRight)
                    }
                }else{
                    mobRight.visibility =  View.VISIBLE
                    Glide.with(this@LoginSettingActivity).load(R.drawable.cancel_icon).into(mobRight)
                }
            }
        })


    }

    fun done() {

    }

    /**
     * Wraps a String in an Editable so it can be passed to setText when prefilling the fields.
     */
    fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable( this )

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            // Order of checks: connectivity, password validity, confirm-password validity, then
            // equality. Only when all pass is navigation set, so that a success response opens
            // ConfirmedActivity.
            R.id.btn_save -> {
                if (Utility.checkInternetConnection(this)) {
                    if (validation.isPasswordValid(etNewPassword)) {
                        if (validation.isconfirmPasswordValid(etConfirmPassword)) {
                            val newpass = etNewPassword.text.toString()
                            val confpass = etConfirmPassword.text.toString()
                            if (newpass == confpass) {
                                navigation = "changepassword"
                                // The email, number and dial code are empty for a password change;
                                // the presenter takes the same parameter list for all three
                                // request types.
                                apiCalling("", "", "", newpass, confpass,token,
                                    "password")
                            } else {
                                Toast.makeText(
                                    this,
                                    getString(R.string.matchpassorcpass),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } else {
                    Utility.showInetnetAlert(this)
                }
            }
            R.id.conutrypic -> {
                Utility.hideKeyboardFrom(this, v)
                // The chosen country comes back in onActivityResult under
                // SECOND_ACTIVITY_REQUEST_CODE.
                intent = Intent(this, CountrySelectionActivity::class.java)
                startActivityForResult(intent, Constant.SECOND_ACTIVITY_REQUEST_CODE)
            }
            R.id.btn_mobcontinue -> {
                  // Captured before validation, so invalid input still replaces mobNum; it is only
                  // sent after the dialog answers.
                  mobNum = etEmailOrNumber.rawText

                if (validation.isonlyMobValid(etEmailOrNumber.rawText)) {
                    val msg = resources.getString(R.string.adding_or_changing_your_number_requires_verification)
                    // The false flag marks the mobile variant of the dialog (the email button
                    // passes true); the user's answer arrives in callApi.
                    AlertDialogData.showEmailCheck(this,msg,false,this)
                }

            }
            R.id.btn_emailcontinue -> {
                emaill = et_email.text.toString().trim()

                if (validation.isEmailValid(et_email)) {
                    val msg = resources.getString(R.string.adding_or_changing_your_email_naddress_requires_verification)
                    AlertDialogData.showEmailCheck(this,msg,true,this)
                }


            }
            else -> {
            }
        }
    }

    /**
     * Creates a new presenter for each request; its results return through onLoginSettingSuccess,
     * onApiErrorResponse and the loader callbacks.
     */
    fun apiCalling(
        email: String,
        mobNum: String,
        dialcode: String,
        pwd: String,
        cpwd: String,
        token: String,type:String
    ) {
        val presenter = LoginSettingsPresenter(this, this)
        presenter.callResetPasswordApi(email, mobNum, dialcode, pwd, cpwd,token,type)
    }

    /**
     * Colours the selected option with colorApp3 and the other with colorGray3, shows only the
     * matching input row, and records the choice in ischeck.
     */
    private fun changeEmailOrMobile() {
        if (flagForemailormobile) {
            iv_email.setColorFilter(
                ContextCompat.getColor(this, R.color.colorApp3),
                PorterDuff.Mode.SRC_ATOP
            )
            tv_email.setTextColor(ContextCompat.getColor(this, R.color.colorApp3))
            iv_mobille.setColorFilter(
                ContextCompat.getColor(this, R.color.colorGray3),
                PorterDuff.Mode.SRC_ATOP
            )
            tv_mobille.setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
            ischeck = true
            ll_etemail.visibility = View.VISIBLE
            ll_etmobile.visibility = View.GONE

        } else {
            iv_mobille.setColorFilter(
                ContextCompat.getColor(this, R.color.colorApp3),
                PorterDuff.Mode.SRC_ATOP
            )
            tv_mobille.setTextColor(ContextCompat.getColor(this, R.color.colorApp3))
            iv_email.setColorFilter(
                ContextCompat.getColor(this, R.color.colorGray3),
                PorterDuff.Mode.SRC_ATOP
            )
            tv_email.setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
            ischeck = false
            ll_etmobile.visibility = View.VISIBLE
            ll_etemail.visibility = View.GONE

        }
    }

    private var ischeck = true
    private fun setOnClicks(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
    }

    /**
     * On RESULT_OK the extras replace the dial code and country label. For example, phone code
     * "27" gives country_code "+27", which callApi then sends unchanged.
     */
    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // check that the result comes from the country selection
        if (requestCode == Constant.SECOND_ACTIVITY_REQUEST_CODE) {
            if (responseCode == RESULT_OK) {
                // Assumes a RESULT_OK result always carries data; a null intent here throws.
                val country_flag: Int = intent!!.getIntExtra("country_flag",-1)
                val conCode: String? = intent.getStringExtra("country_phone_code")
                val conName: String? = intent.getStringExtra("country_code")
                country_code = "+$conCode"
                countryCode.text = country_code
                cName.text = conName
                println("*******" + country_flag + "myName")
            }
        }
    }

    /**
     * getString throws JSONException when "status" or "message" is missing. Only "success" acts:
     * it shows the message, then routes on navigation.
     */
    @Throws(JSONException::class)
    override fun onLoginSettingSuccess(response: String) {
        val res = JSONObject(response)
        val status = res.getString("status")
        val message = res.getString("message")
        if (status == "success") {
            Toast.makeText(this@LoginSettingActivity, message, Toast.LENGTH_LONG).show()
            if(navigation == "mail"){
                val mIntent = Intent(this@LoginSettingActivity, EmailConfirmCodeActivity::class.java)
                mIntent.putExtra("email", et_email.text.toString())
                mIntent.putExtra("check", "2")
                startActivity(mIntent)
            }else if(navigation == "mob"){
                // Sends the live rawText and the current country_code (possibly without "+")
                // rather than the values callApi sent; "check" is "2" for both confirmation
                // screens.
                val mIntent = Intent(this@LoginSettingActivity, PhoneConfirmCodeActivity::class.java)
                mIntent.putExtra("emailorphone", etEmailOrNumber.rawText)
                mIntent.putExtra("country_code", country_code)
                mIntent.putExtra("check", "2")
                startActivity(mIntent)
            }else if(navigation == "changepassword") {
                val intent = Intent(this, ConfirmedActivity::class.java)
                intent.putExtra("from","loginSettings")
                startActivity(intent)
            }
        }

    }

    /**
     * Forwards the presenter's loader callbacks to BaseActivity's loader.
     */
    override fun showLoader1() {
      showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Shows the message only when status is "error"; any other status is ignored, and missing keys
     * throw JSONException.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        val res = JSONObject(Errorresponse)
        val status = res.getString("status")
        val message = res.getString("message")
        if (status == "error") {
            Toast.makeText(this@LoginSettingActivity, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The dialog's answer becomes navigation, so onLoginSettingSuccess routes to the matching
     * confirmation screen. "mail" sends an email request with the captured emaill; any other value
     * sends a mobile request with the captured mobNum.
     */
    override fun callApi(yes: String) {
        navigation = yes
        if (Utility.checkInternetConnection(this)) {
            if (yes == "mail") {
                apiCalling(
                    emaill, "", "", "", "",token,
                    "email"
                )
            }else{
                // Normalises the dial code: "27" becomes "+27", and "+27" is sent as is.
                val dialcode = if( !country_code.contains("+")){
                    "+$country_code"
                }else{
                    country_code
                }
                apiCalling(
                    "", mobNum,  dialcode, "", "",token,
                        "mobile_number"
                        )
            }
        } else {
            Utility.showInetnetAlert(this)
        }
    }
}
