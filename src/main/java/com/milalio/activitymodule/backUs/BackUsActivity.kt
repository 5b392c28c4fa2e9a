/*
 * Shows the activity_back_us layout and closes the screen when the iv_back view is tapped, routing
 * the click through this activity's onClick.
 */
package com.milalio.activitymodule.backUs

import android.os.Bundle
import android.view.View
import com.milalio.R
import com.milalio.base.BaseActivity

class BackUsActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_us)
        initView()
    }

    private fun initView() {
        setOnClicks(findViewById(R.id.iv_back))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> onBackPressed()
        }
    }

    /**
     * Registers this activity as the click listener of each view passed, so onClick picks the
     * action by view id.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }
}
