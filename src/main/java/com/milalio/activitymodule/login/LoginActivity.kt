/*
 * Runs the login screen, where a user signs in by email or mobile number with a password, or
 * through Facebook or Google. onCreate builds the Google and Facebook clients and sets up the
 * views. onClick validates input and hands the work to a fresh LoginPresenter, which reports back
 * through the LoginProcessInterface callbacks in this class. onActivityResult passes Facebook,
 * Google and country-picker results on. A successful login response is stored in dataManager and
 * written to the Firebase users node, then the user goes to either the terms screen or the tab
 * screen. flagForemailormobile and country_code are the shared state that decides how a login
 * request is built.
 */
package com.milalio.activitymodule.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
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
import com.milalio.activitymodule.login.countryprocess.CountrySelectionActivity
import com.milalio.activitymodule.login.presenter.LoginPresenter
import com.milalio.activitymodule.passwordReminder.PasswordReminderActivity
import com.milalio.activitymodule.signup.SignupActivity
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.activitymodule.termsAndConditions.TermsAndConditionsActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.base.Constant
import com.milalio.chateRelated.FirebaseUserModel
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.PermissionAll
import com.milalio.helper.Utility
import com.milalio.helper.Validation
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import org.json.JSONObject

/**
 * LoginPresenter instances built with this activity report loader, success, error and
 * social-profile events back through the LoginProcessInterface overrides. The activity is also the
 * failure listener passed to enableAutoManage.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, ApiCallBackInterFace.LoginProcessInterface, GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    /**
     * Request code for the Google sign-in intent, matched again in onActivityResult.
     */
    private val RC_SIGN_IN = 1007
    lateinit var validation: Validation
    /**
     * true means email mode: login reads et_email and checks it with isonlyEmailValid. false means
     * mobile mode: login reads the raw text of etEmailOrNumber plus country_code. Only the
     * ll_email and ll_mobille clicks change it, and each of them then calls changeEmailOrMobile.
     */
    var flagForemailormobile = true

    /**
     * Passed to the presenter's facebookLoginApi and given every activity result, whatever its
     * request code.
     */
    lateinit var callbackManager: CallbackManager
    lateinit var googleApiClient: GoogleApiClient
    lateinit var gso: GoogleSignInOptions
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var defoultImage = ""
    /**
     * Dialling prefix sent with phone logins. A country-picker result replaces it with "+" plus
     * the returned phone code, so a code of "44" gives "+44", which is also shown in the
     * countryCode view.
     */
    var country_code = "+27"
    lateinit var etEmailOrNumber: MaskedEditText
    var count1 = 0;

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // A "log" extra of "1" or "2" shows its inactive-account dialog. Any other value, or no
        // extra, shows nothing.
        if(intent.hasExtra("log")) {
            if (intent.getStringExtra("log") == "1"){
                Utility.InactiveDialog(this,
                        "Account was disabled")}
            else if (intent.getStringExtra("log") == "2") {
                Utility.InactiveDialog(this,
                        "Your token has been expired")
            }
        }
        // Must come before init(), which looks views up with findViewById. It must also come
        // before the imeOptions line at the end of onCreate, which needs the lateinit
        // etEmailOrNumber that init() assigns.
        setContentView(R.layout.activity_login_with_mobile)

        // Kept in a field because handleSignInResult receives it later.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // enableAutoManage ties the client's connection to this activity's lifecycle, with this
        // activity as its connection-failure listener.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this,  this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect()

        callbackManager = CallbackManager.Factory.create();
        init();
        // The outcome for Utility.REQUEST_READ_PHONE_STATE comes back through
        // onRequestPermissionsResult.
        PermissionAll().RequestMultiplePermission(this)
        etEmailOrNumber.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    /**
     * Opens the Google account chooser through googleApiClient rather than mGoogleSignInClient.
     * The chosen account returns to onActivityResult under RC_SIGN_IN.
     */
    private fun googleSetup() {
        if (Utility.checkInternetConnection(this)) {
            val signInIntent: Intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else
            Utility.showInetnetAlert(this)
    }

    /**
     * The Facebook result reaches callbackManager through onActivityResult. The presenter then
     * reports through this activity's callbacks, such as onSocialResponse.
     */
    private fun facebookCall() {
        if (Utility.checkInternetConnection(this)) {
            LoginPresenter(this, this).facebookLoginApi(callbackManager)
        } else
            Utility.showInetnetAlert(this)
    }


    private fun twitterCall() {
        if (Utility.checkInternetConnection(this)) {

        } else
            Utility.showInetnetAlert(this)

    }

    /**
     * Order matters here: etEmailOrNumber is assigned first, and the initial mode is applied
     * before click listeners are set.
     */
    private fun init() {
        etEmailOrNumber = findViewById(R.id.etEmailOrNumber)
        etEmailOrNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The Enter key or the Done action only hides the keyboard. Returning false leaves
                // the event unconsumed, so the editor's default handling still runs.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

                    Utility.hideKeyboardFrom(this@LoginActivity, findViewById<LinearLayout>(R.id.ll_email))
                }
                return false
            }
        })

        // flagForemailormobile starts true, so the screen opens with the email input showing and
        // the mobile input hidden.
        changeEmailOrMobile()
        validation = Validation(this)
        setOnClicks(findViewById(R.id.lnr_container),
                findViewById(R.id.navigateToSignUp),
                findViewById(R.id.btn_login),
                findViewById(R.id.facebook_btn),
                findViewById(R.id.google_btn),
                findViewById(R.id.twitter_btn),
                findViewById(R.id.tv_reminder_pass),
                findViewById(R.id.conutrypic),
                findViewById(R.id.ll_email),
                findViewById(R.id.ll_mobille),
                findViewById(R.id.lnr_select_country)

        )
    }

    /**
     * Every view passed in sends its clicks to onClick, which dispatches by view id.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
       finish()
    }


    /**
     * lnr_container has no branch, so clicks on it do nothing. Assigning intent in the branches
     * below replaces the activity's own intent property, so the "log" extra read in onCreate is no
     * longer reachable through it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Both country views open the same picker. Its result is handled at the end of
            // onActivityResult.
            R.id.conutrypic -> {
                Utility.hideKeyboardFrom(this, v)
                intent = Intent(this, CountrySelectionActivity::class.java)
                startActivityForResult(intent, Constant.SECOND_ACTIVITY_REQUEST_CODE)

            }

            R.id.lnr_select_country -> {
                Utility.hideKeyboardFrom(this, v)
                intent = Intent(this, CountrySelectionActivity::class.java)
                startActivityForResult(intent, Constant.SECOND_ACTIVITY_REQUEST_CODE)

            }

            R.id.navigateToSignUp -> {
                intent = Intent(this, SignupActivity::class.java)
                startActivity(intent)
            }

            // Checks run in order: connectivity, mode, identifier, then password. If any check
            // fails, no presenter is created and no request is sent.
            R.id.btn_login -> {
                if (Utility.checkInternetConnection(this)) {
                    if (flagForemailormobile){
                        if (validation.isonlyEmailValid(findViewById<EditText>(R.id.et_email))) {
                            if (validation.isPasswordValid(findViewById<EditText>(R.id.et_password))) {
                                LoginPresenter(this, this).loginApiCalling(findViewById<EditText>(R.id.et_email).text.toString(), findViewById<EditText>(R.id.et_password).text.toString())
                            }
                        }}
                    else{
                        // Validates the unmasked rawText, and the same raw value is sent with
                        // country_code.
                        if (validation.isonlyMobValid(etEmailOrNumber.rawText.toString())) {
                            if (validation.isPasswordValid(findViewById<EditText>(R.id.et_password))) {
                                LoginPresenter(this, this).loginApiCallingForPhone(country_code, etEmailOrNumber.rawText, findViewById<EditText>(R.id.et_password).text.toString())
                            }
                        }
                    }
                } else
                    Utility.showInetnetAlert(this)
            }

            R.id.facebook_btn -> facebookCall()

            R.id.google_btn -> googleSetup()

            R.id.tv_reminder_pass -> {
                intent = Intent(this, PasswordReminderActivity::class.java)
                startActivity(intent);
            }

            R.id.twitter_btn -> twitterCall()

            R.id.ll_email -> {
                flagForemailormobile = true
                changeEmailOrMobile()
            }

            R.id.ll_mobille -> {
                flagForemailormobile = false
                changeEmailOrMobile()
            }
        }
    }

    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * Throws JSONException if "status" or "message" is missing. The message is read but not used,
     * and any status other than "success" leads to no action here.
     */
    override fun onApiResponse(response: String) {
        val `object` = JSONObject(response)
        Log.d("response", response)
        val status = `object`.getString("status")
        `object`.getString("message")

        if (status == "success") {
                // Every JSON null in the raw response becomes an empty JSON
                // string before storing, so Gson fills those fields with "" instead of null.
                val str=Utility.replaceJsonNulls(response)
            // The null-free string is stored first and then parsed back from dataManager.userInfo,
            // so the stored copy and the parsed bean match.
            dataManager.userInfo = str
            val loginResponse = Gson().fromJson(dataManager.userInfo, UserInfoBean::class.java)
                val loginData = loginResponse.data.userDetails
                defoultImage = loginData.getDefaultImage()
                // The literal "isOnline" is written as the user's online value in the Firebase
                // record.
                addUserToFirebaseDatabase(loginData.getName(), loginData.getProfileImage(), loginData.getUserID(), loginData.getDeviceToken(), "isOnline", loginData.getUsername(), loginData.getAlertCount(),loginData.getChatCount(),loginData.isProfileUrl())

                // The terms flag is compared as a string. A value of 0 becomes "0" and opens the
                // terms screen without calling setLoggedIn. Any other value marks the user logged
                // in and opens TabActivity. Both paths finish this activity, so Back does not
                // return to login.
                val data = loginResponse.data.userDetails.isTermsAccepted().toString()
                dataManager.setTermsAcceptedAt(data)
                dataManager.setEmailStatus(loginResponse.data.userDetails.getEmailAlert())
                if (data == "0") {
                    intent = Intent(this, TermsAndConditionsActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    dataManager.setLoggedIn()
                    intent = Intent(this, TabActivity::class.java)
                    startActivity(intent)
                    finish()
                }

        }
    }

    override fun onApiErrorResponse(errorResponse: String) {
        Toast.makeText(this, errorResponse.toString(), Toast.LENGTH_SHORT).show()

    }

    /**
     * Sends the social profile to the social login call with empty strings as the third and sixth
     * arguments. Its reply arrives in onApiResponse, just like a password login.
     */
    override fun onSocialResponse(social_id: String, fullname: String, email: String, loginstatus: String, profile_picture: String) {

        LoginPresenter(this, this).socialLoginApiCalling(email, fullname, "", social_id, loginstatus, "", profile_picture)

    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // Facebook's manager sees every result before the request-code checks below.
        callbackManager.onActivityResult(requestCode, responseCode, intent)

        if (requestCode == RC_SIGN_IN) {
            // A null intent gives no result, so nothing is sent to the presenter.
            val result = if (intent != null) Auth.GoogleSignInApi.getSignInResultFromIntent(intent) else null
            Log.e("result", result.toString())
            result?.let {
                LoginPresenter(this, this).handleSignInResult(gso, result, googleApiClient)
            }

        }


        // Only RESULT_OK changes the country, so cancelling keeps the previous country_code. The
        // intent!! throws if the picker returns OK with no data.
        if (requestCode == Constant.SECOND_ACTIVITY_REQUEST_CODE) if (responseCode == Activity.RESULT_OK) {
            val countryflag: Int = intent!!.getIntExtra("country_flag", -1)


            val countryphoneCode = intent.getStringExtra("country_phone_code")

            val countryCode = intent.getStringExtra("country_code")
            country_code = "+" + countryphoneCode
            findViewById<TextView>(R.id.countryCode).text = country_code

            // The cName view shows the "country_code" extra, while the dialling prefix comes from
            // "country_phone_code".
            findViewById<TextView>(R.id.cName).text = countryCode
            println("*******" + countryflag + "myName")
        }
    }

    /**
     * Drops auto-management and disconnects, so onStart must build a new client when the activity
     * returns.
     */
    override fun onPause() {
        super.onPause()
        if (googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }

    }

    override fun onStart() {
        super.onStart()

        // On the first start the client from onCreate is already connecting, so a rebuild happens
        // only after onPause has disconnected it. The rebuilt client replaces the field, but gso
        // stays the options object from onCreate.
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            googleApiClient = GoogleApiClient.Builder(this)
                    .enableAutoManage(this,  this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
            googleApiClient.connect()
        }
    }


    fun setEditTextMaxLength(editText: EditText, length: Int) {
        // Replaces all existing input filters with a single length filter. A length of 10 caps the
        // field at ten characters.
        editText.setFilters(
                arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                                length
                        )
                )
        )
    }


    private fun changeEmailOrMobile() {
        // The password is cleared on every mode switch, including the first call from init, so a
        // password is never carried from one mode to the other.
        if (findViewById<EditText>(R.id.et_password).text.toString().isNotEmpty()) {
            findViewById<EditText>(R.id.et_password).setText("")
        }
        // The chosen mode gets colorApp3 on its icon and label and the other mode is greyed. Only
        // the matching input container stays visible.
        if (flagForemailormobile) {
            (findViewById<View>(R.id.iv_email) as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.colorApp3), PorterDuff.Mode.SRC_ATOP)
            (findViewById<View>(R.id.tv_email) as TextView).setTextColor(ContextCompat.getColor(this, R.color.colorApp3))

            (findViewById<View>(R.id.iv_mobille) as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.colorGray), PorterDuff.Mode.SRC_ATOP)
            (findViewById<View>(R.id.tv_mobille) as TextView).setTextColor(ContextCompat.getColor(this, R.color.colorGray3))

            (findViewById<View>(R.id.ll_etemail) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.ll_etmobile) as LinearLayout).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.iv_mobille) as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.colorApp3), PorterDuff.Mode.SRC_ATOP)
            (findViewById<View>(R.id.tv_mobille) as TextView).setTextColor(ContextCompat.getColor(this, R.color.colorApp3))

            (findViewById<View>(R.id.iv_email) as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.colorGray3), PorterDuff.Mode.SRC_ATOP)
            (findViewById<View>(R.id.tv_email) as TextView).setTextColor(ContextCompat.getColor(this, R.color.colorGray3))

            (findViewById<View>(R.id.ll_etmobile) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.ll_etemail) as LinearLayout).visibility = View.GONE

        }

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only this request code is handled. Results for other codes fall through with no
            // action.
            Utility.REQUEST_READ_PHONE_STATE -> {
                // The result arrays are empty if the request was cancelled; the outcome is not acted on.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                    }
                    return
                }
            }
        }
    }

    /**
     * Builds a FirebaseUserModel from the login details and writes it at users/<user_id>. setValue
     * overwrites whatever is already stored at that node.
     */
    private fun addUserToFirebaseDatabase(name: String?, profile_pic: String?, user_id: String?, firebase_token: String?, isOnline: String?, user_name: String?, alert_count: Int,chat_count: Int,profile_url: String?) {
        val userModel = FirebaseUserModel()

        // Turns on automatic Firebase Messaging initialisation before the user record is written.
        FirebaseMessaging.getInstance().isAutoInitEnabled = true

        val mdatabase = FirebaseDatabase.getInstance()
        val myRef_add = mdatabase.reference
        Log.v("database", "" + myRef_add)
        userModel.setName(name)
        userModel.setProfile_pic(profile_pic)
        // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its own
        // time when the write is applied.
        userModel.setTimestamp(ServerValue.TIMESTAMP)
        userModel.setUser_id(user_id)
        userModel.setOnline(isOnline)
        userModel.setFirebase_token(firebase_token)
        userModel.setUser_name(user_name)
        userModel.setAlert_count(alert_count)
        userModel.setChat_count(chat_count)
        userModel.setProfile_url(profile_url)
        // Every login writes on_chat_userid back to "0-0".
        userModel.setOn_chat_userid("0-0")
        myRef_add.child("users").child(user_id).setValue(userModel)
                .addOnCompleteListener { task ->

                    if (task.isSuccessful()) {
                    }
                }
    }
}
