/*
 * Hosts one fragment screen: on creation it inflates the list layout, puts a YourReportsActivity
 * into the framelist container, and routes the back image to normal back handling.
 */
package com.milalio.activitymodule.yourReports

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.milalio.R
import com.milalio.base.BaseActivity

class AllListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_list)
        displaySelectedFragment(YourReportsActivity())
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }
    /**
     * replace drops whatever fragment was in framelist, and commit schedules the change instead of
     * running it at once.
     */
    fun displaySelectedFragment(fragment: Fragment) {

        val fragmentManager = this.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.framelist, fragment)
        fragmentTransaction.commit() // save the changes
    }
}
