/*
 * Form for setting a new password. Save runs three checks in order: the password field passes
 * Validation, then the confirm field passes, then both texts match exactly. Only when all three
 * pass does it open AllDoneActivity; a mismatch shows a toast instead. A separate link opens
 * LoginActivity.
 */
package com.milalio.activitymodule.updatepassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.milalio.R
import com.milalio.activitymodule.login.LoginActivity
import com.milalio.base.BaseActivity
import com.milalio.helper.Validation

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in init, before the click listeners are attached, so it is set by the time any click
     * arrives.
     */
    lateinit var validation: Validation
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        init()
    }


    private fun init() {

        validation = Validation(this)
        setOnClicks(findViewById<TextView>(R.id.navigateToLogin), findViewById<AppCompatButton>(R.id.btn_save))

    }

    private fun setOnClicks(vararg views: View?) {
        for (view in views) view?.setOnClickListener(this)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        this@UpdatePasswordActivity.finish()

    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.navigateToLogin -> {
                // No intent flags are set here, so this screen stays on the back stack under the
                // login screen.
                intent = Intent(this@UpdatePasswordActivity, LoginActivity::class.java)
                startActivity(intent)

            }

            R.id.btn_save -> {

                // The checks are nested, so a failing check skips everything after it, including
                // the match test.
                if (validation.isPasswordValid(findViewById<EditText>(R.id.et_password))) {
                    if (validation.isconfirmPasswordValid(findViewById<EditText>(R.id.et_cpassword))) {
                        // Comparison is exact and case-sensitive: "Secret1" and "secret1" both
                        // pass validation but differ, which shows the mismatch toast.
                        if (findViewById<EditText>(R.id.et_password).text.toString() == findViewById<EditText>(R.id.et_cpassword).text.toString()){
                            intent = Intent(this@UpdatePasswordActivity, AllDoneActivity::class.java)
                            startActivity(intent)
                        }else {
                            Toast.makeText(this, getString(R.string.matchpassorcpass),Toast.LENGTH_SHORT).show()

                        }

                    }

                }
            }

        }
    }


}
