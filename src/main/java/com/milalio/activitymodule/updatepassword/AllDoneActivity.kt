/*
 * Confirmation screen shown after a password update. Its submit button opens LoginActivity with
 * NEW_TASK and CLEAR_TOP flags, and back press finishes this activity.
 */
package com.milalio.activitymodule.updatepassword

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.milalio.R
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.base.BaseActivity

class AllDoneActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_done)
        init()
    }


    private fun init() {
        setOnClicks(findViewById<AppCompatButton>(R.id.submit))

    }

    private fun setOnClicks(vararg views: View?) {
        for (view in views) view?.setOnClickListener(this)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish is called after super.onBackPressed, so the activity closes on back.
        this@AllDoneActivity.finish()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> {
                // This reassigns the activity's own intent property. CLEAR_TOP makes an existing
                // LoginActivity in the task come forward and closes the activities above it.
                intent = Intent(this@AllDoneActivity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)

            }

        }
    }


}
