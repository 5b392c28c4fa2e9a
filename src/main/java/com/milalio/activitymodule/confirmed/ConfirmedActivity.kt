/*
 * Shows a confirmation screen whose submit button does one of two things depending on the "from"
 * extra: it either logs the user out or opens the terms screen. The auth token is parsed from the
 * stored user info JSON once in onCreate, before the button is wired, and later passed to
 * ProfilePresenter.logOut. The presenter reports back through the LogoutCallBack overrides below,
 * where a successful logout clears the session through dataManager.
 */
package com.milalio.activitymodule.confirmed

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.milalio.R
import com.milalio.activitymodule.profilemodule.presenter.ProfilePresenter
import com.milalio.activitymodule.termsAndConditions.TermsAndConditionsActivity
import com.milalio.apiCallBack.ApiCallBackInterFace
import com.milalio.base.BaseActivity
import com.milalio.data.model.UserInfoBean
import com.google.gson.Gson
import com.google.gson.JsonObject

class ConfirmedActivity : BaseActivity(),
    ApiCallBackInterFace.LogoutCallBack {
    lateinit var token: String
    private var from: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmed)
        // When the extra is missing, "from" keeps its empty default, so the button then opens the
        // terms screen.
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")!!
        }
        val gson = Gson()
        val userInfoBean =
            gson.fromJson(dataManager.userInfo, UserInfoBean::class.java)
        // The token is read once here and reused by alertlogout, so a logout always uses the token
        // present when the screen opened.
        token = userInfoBean.data.userDetails.authToken
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Opened from the login settings: log out; otherwise continue to the terms screen
            if (from == "loginSettings") {
                alertlogout()
            } else {
                intent = Intent(this@ConfirmedActivity, TermsAndConditionsActivity::class.java)
                startActivity(intent)
            }
        }

    }

    /**
     * Builds a new presenter on each tap and passes this activity as both context and callback, so
     * the loader and the result arrive through the overrides below.
     */
    private fun alertlogout() {
        val profilePresenter = ProfilePresenter(this, this)
        profilePresenter.logOut(token)
    }
    /**
     * Runs only when the server confirms the logout; the stored session is then cleared through
     * the data manager.
     */
    override fun onLogoutSuccess(response: JsonObject) {
        dataManager.logout(this, "")
    }

    override fun onSuccessUserDetails(response: String) {
        TODO("not implemented")
    }

    override fun onFaqSuccess(response: String) {
        TODO("not implemented")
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

    override fun onApiErrorResponse(Errorresponse: String) {

    }

}
