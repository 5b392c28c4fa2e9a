/*
 * The layout offers two buttons, and each click starts one screen on top of this one. Neither
 * click calls finish() here.
 */
package com.milalio.activitymodule.introduction

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.milalio.R
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.activitymodule.signup.SignupActivity
import com.milalio.base.BaseActivity

/**
 * First screen of a logged-out user (TabActivity starts it): leads to log in or sign up.
 */
class IntroductionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, or the findViewById calls below return null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_introduction)
        findViewById<View>(R.id.btn_login).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        findViewById<View>(R.id.btn_signup).setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }
    }
}
