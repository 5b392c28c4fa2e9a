package com.milalio.chateRelated

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.milalio.R
import com.milalio.base.BaseActivity

/**
 * Reporting the user of a conversation, opened from the chat menu with extra "reportUser" (their name);
 * "Report" returns RESULT_OK to the chat, back returns RESULT_CANCELED.
 */
class ReportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<TextView>(R.id.tv_report_user).text = "Report ${intent.getStringExtra("reportUser")}"
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_report).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
