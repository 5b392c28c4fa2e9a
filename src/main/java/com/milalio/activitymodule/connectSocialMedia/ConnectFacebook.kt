/*
 * Shows the Facebook connect screen, where only the back arrow is wired. initView registers the
 * arrow with this activity as its click listener, and onClick routes the arrow's id to
 * onBackPressed.
 */
package com.milalio.activitymodule.connectSocialMedia

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.milalio.R
import com.milalio.base.BaseActivity

class ConnectFacebook : BaseActivity(),View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_facebook)
        initView()
    }

    private fun initView() {
        setOnClicks(findViewById<AppCompatImageView>(R.id.iv_back))
    }
    override fun onClick(v: View) {
        var id = v.id
        when (id) {
            R.id.iv_back -> onBackPressed()
        }
    }
    /**
     * Makes this activity the listener for every view passed, so onClick tells them apart by id.
     */
    private fun setOnClicks(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

}
