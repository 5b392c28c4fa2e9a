/*
 * Connects or disconnects the user's Twitter account through server calls made by
 * TwitterFacebookPresenter. On start it reads the auth token from the stored profile and requests
 * an authorize URL, which arrives in onTwiUrlApiResponse. Tapping connect opens WebTwitterActivity
 * with that URL under request code 10002. The returned oauth_token and oauth_verifier are then
 * sent back through twiconnectApiCall. The connect/disconnect buttons and name label are set first
 * from the intent extra, then from each connect or delete response.
 */
package com.milalio.activitymodule.connectSocialMedia

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.milalio.R
import com.milalio.activitymodule.profilemodule.profileModel.ProfileModel
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.google.gson.Gson
import twitter4j.JSONObject
import twitter4j.Twitter
import twitter4j.TwitterFactory
import twitter4j.auth.AccessToken
import twitter4j.auth.RequestToken

class ConnnectTwitter : BaseActivity(), ApiCallBackInterFace.Twiface, View.OnClickListener {
    lateinit var twitter: Twitter
    lateinit var web: WebView
    lateinit var auth_dialog: Dialog
    private var accessToken: AccessToken? = null
    private var requestToken: RequestToken? = null
    private var token: String = ""
    var oauth_url = ""
    var oauth_token = ""
    var oauth_secret = ""
    var oauth_verifier = ""
    var authorize_url = ""
    private var twitter_connect_username: String = ""
    var profile_url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connnect_twitter)
        twitter = TwitterFactory().instance
        val intent = intent
        // A non-empty username extra means the account is already connected, so the screen opens
        // showing disconnect and the name instead of connect.
        if (intent.hasExtra("twitter_connect_username")) {
            twitter_connect_username = intent.getStringExtra("twitter_connect_username")!!
            if (twitter_connect_username.isNotEmpty()) {
                findViewById<AppCompatButton>(R.id.btn_disconnect).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btn_connect).visibility = View.GONE
                findViewById<TextView>(R.id.twi_name).text = twitter_connect_username
            }

        }
        // Gives the twitter4j client the consumer key and secret taken from string resources.
        twitter.setOAuthConsumer(
            getString(R.string.twitter_consumer_key),
            getString(R.string.twitter_consumer_secret)
        )
        initView()
    }
    private fun initView() {
        val gson = Gson()
        val profileModel = gson.fromJson(dataManager.getUserProfileInfo(), ProfileModel::class.java)
        // This token is used for every presenter call on this screen, so initView must run before
        // any button can act.
        token = profileModel.data.userDetails.authToken
        setOnClicks(
            findViewById<ImageView>(R.id.iv_back),
            findViewById<AppCompatButton>(R.id.btn_connect),
            findViewById<AppCompatButton>(R.id.btn_disconnect)
        )
        val twitterFacebookPresenter = TwitterFacebookPresenter(this, this)
        // The reply lands in onTwiUrlApiResponse and fills authorize_url, which btn_connect later
        // passes to the web screen.
        twitterFacebookPresenter.twiUrlApiCall(token)
    }
    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // Result of the Twitter authorization page opened from btn_connect
        if (requestCode == 10002 && intent!=null) {
            if (intent.getStringExtra("oauth_verifier") != null) {
                 oauth_verifier = intent.getStringExtra("oauth_verifier")!!
                 oauth_token = intent.getStringExtra("oauth_token")!!
                apiCall()
            }
        }
    }

    override fun onClick(v: View) {
        var id = v.id
        when (id) {
            R.id.iv_back -> onBackPressed()
            R.id.btn_disconnect -> {
                val twitterFacebookPresenter = TwitterFacebookPresenter(this, this)
                twitterFacebookPresenter.twiDeleteAccoCall(token)
            }
            R.id.btn_connect -> {
                // The request code 10002 must match the check in onActivityResult, or the returned
                // verifier is never used.
                val intent = Intent(this, WebTwitterActivity::class.java)
                intent.putExtra("verificationUrl",authorize_url)
                startActivityForResult(intent, 10002)
            }

        }
    }
    /**
     * Sends the session token plus the token and verifier from the web screen; the server reply
     * comes back to onTwiconnectApiResponse.
     */
    fun apiCall() {
        val twitterFacebookPresenter = TwitterFacebookPresenter(this, this)
        twitterFacebookPresenter.twiconnectApiCall(token,oauth_token,oauth_verifier)
    }
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }
    override fun onTwiconnectApiResponse(response: String) {
        // Expects a "data" object holding twitter_connect_username; the JSONObject getters throw
        // if either key is missing. An empty username leaves the buttons unchanged.
        val jsonObject = JSONObject(response)
        val dataObject = jsonObject.getJSONObject("data")
        twitter_connect_username = dataObject.getString("twitter_connect_username")
        if (twitter_connect_username.isNotEmpty()) {
            findViewById<AppCompatButton>(R.id.btn_disconnect).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btn_connect).visibility = View.GONE
            findViewById<TextView>(R.id.twi_name).text = twitter_connect_username
        }
    }
    /**
     * Only stores the URL; nothing opens until the user taps connect.
     */
    override fun onTwiUrlApiResponse(response: String) {
        val jsonObject = JSONObject(response)
        val dataObject = jsonObject.getJSONObject("data")
        authorize_url  = dataObject.getString("authorize_url")
    }

    /**
     * Any successful delete reply resets the screen to the not-connected state, showing connect
     * and the default prompt text.
     */
    override fun onTwDeleteApiResponse(response: String) {
        val jsonObject = JSONObject(response)
        findViewById<AppCompatButton>(R.id.btn_disconnect).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.btn_connect).visibility = View.VISIBLE
        findViewById<TextView>(R.id.twi_name).setText(R.string.connect_your_account)
    }
    /**
     * The presenter drives the loader through these callbacks, which forward to BaseActivity's
     * loader.
     */
    override fun showLoader1() {
        showLoader()
    }
    override fun hideLoader1() {
        hideLoader()
    }
    /**
     * The presenter's error text is shown to the user as a long toast.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        Toast.makeText(this, Errorresponse, Toast.LENGTH_LONG).show()
    }
}
