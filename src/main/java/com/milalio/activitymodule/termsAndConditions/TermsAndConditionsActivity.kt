/*
 * Shows either the terms or the privacy text, and in the first-run flow lets the user accept it.
 * `onCreate` picks a document id from the "pp" or "tc" extra, or "1" if neither is present, and
 * adjusts the buttons to match. It then reads the auth token from stored user info and asks
 * `TermsAcceptPresenter` to fetch the text, which comes back through `onAcceptTermDataSuccess`.
 * Tapping accept sends the acceptance, and success marks the user logged in and moves on to
 * `TabActivity`. Error strings are shown as a toast of their "message" field.
 */
package com.milalio.activitymodule.termsAndConditions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.milalio.R
import com.milalio.activitymodule.tab.TabActivity
import com.milalio.activitymodule.termsAndConditions.presenter.TermsAcceptPresenter
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_terms_and_conditions.*

import org.json.JSONObject

class TermsAndConditionsActivity : BaseActivity(), View.OnClickListener,
    ApiCallBackInterFace.AcceptTermsBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_terms_and_conditions)

        // "1" is the id used in the acceptance flow, when the screen is opened without either
        // extra.
        var pp = "1"
        // "pp" is checked first, so when both extras are present the privacy view wins. Only this
        // branch replaces the title text.
        if (intent.hasExtra("pp")) {
            pp = intent.getStringExtra("pp")!!
            accepTandC.visibility = View.GONE
            iv_back.visibility = View.VISIBLE
            txt3.visibility = View.INVISIBLE
            txt2.visibility = View.GONE
            txt.text = "PRIVACY POLICY"
        } else if (intent.hasExtra("tc")) {
            pp = intent.getStringExtra("tc")!!
            accepTandC.visibility = View.GONE
            iv_back.visibility = View.VISIBLE
            txt3.visibility = View.INVISIBLE

            txt2.visibility = View.GONE
        } else {
            txt3.visibility = View.INVISIBLE
            accepTandC.visibility = View.VISIBLE
            iv_back.visibility = View.GONE
        }
        // User info is stored as a JSON string. It is parsed again here just to get the token for
        // the fetch.
        val userInfo_string = dataManager?.userInfo
        val gson = Gson()
        val userInfoBean: UserInfoBean = gson.fromJson(userInfo_string, UserInfoBean::class.java)
        val authtoken = userInfoBean.data.userDetails.authToken
        val presenter = TermsAcceptPresenter(this, this)
        val docId: String = pp
        // The fetch runs on every `onCreate`, so it repeats whenever the activity is recreated.
        presenter.acceptTermsDataApi(authtoken, docId)
        initView()
    }

    private fun initView() {
        setOnClicks(
            accepTandC, iv_back
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.accepTandC -> {
                val userInfo_string = dataManager?.userInfo
                val gson = Gson()
                val userInfoBean: UserInfoBean =
                    gson.fromJson(userInfo_string, UserInfoBean::class.java)
                val authtoken = userInfoBean.data.userDetails.authToken
                val presenter = TermsAcceptPresenter(this, this)
                // A null stored token makes `!!` throw before the acceptance request is sent.
                presenter.acceptTermsApi(authtoken!!)
            }
            R.id.iv_back -> {
                onBackPressed()
            }
        }

    }

    private fun setOnClicks(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
    }

    override fun onAcceptTermSuccess(response: JsonObject) {
        // The logged-in flag and acceptance are stored before navigating. `finish()` then removes
        // this screen, so Back from `TabActivity` does not return to it.
        dataManager?.setLoggedIn()
        dataManager?.setTermsAcceptedAt("sasdasdas")
        intent = Intent(this, TabActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onAcceptTermDataSuccess(response: String) {
        // JSON null values become "", e.g. {"terms":null} becomes {"terms":""}, so TermModel's non-null
        // strings are never null.
        val actual = Utility.replaceJsonNulls(response)
        val gson = Gson()
        val userInfoBean: TermModel = gson.fromJson(actual, TermModel::class.java)
        // Terms text takes priority. If it is empty, including a null turned into "", the privacy
        // text is shown instead. For example, terms "" and privacy "P" display "P".
        if (userInfoBean.data.content.terms.length > 0)
            content.text = userInfoBean.data.content.terms
        else
            content.text = userInfoBean.data.content.privacy
    }

    /**
     * Presenter-facing hooks that only delegate to the inherited loader methods.
     */
    override fun showLoader1() {
        showLoader()
    }

    override fun hideLoader1() {
        hideLoader()
    }

    /**
     * The argument is parsed as a JSON object, so plain text or a missing "message" key makes this
     * throw.
     */
    override fun onApiErrorResponse(Errorresponse: String) {
        val obj = JSONObject(Errorresponse)
        Toast.makeText(this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show()
    }
}
