package com.milalio.activitymodule.settings

import android.os.Bundle
import android.view.View
import com.milalio.R
import com.milalio.base.BaseActivity

/**
 * App settings screen, opened from the profile's settings row. It shows a header with its title;
 * the back arrow returns to the previous screen.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }
}
