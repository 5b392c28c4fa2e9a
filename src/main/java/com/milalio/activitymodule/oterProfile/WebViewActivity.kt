/*
 * Shows a web page from the intent extra verificationUrl or content, with a back icon that acts as
 * system back. When online, the loader is shown first and a WebViewClient hides it once the page
 * finishes; when offline, an internet alert appears instead.
 */
package com.milalio.activitymodule.oterProfile

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.milalio.R
import com.milalio.base.BaseActivity
import com.milalio.helper.Utility

class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        inItView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()

        }
    }
    private fun inItView() {
        // The loader is shown only when online and at least one extra is set, so a page load
        // always follows to hide it.
        if (Utility.checkInternetConnection(this) && (intent.getStringExtra("verificationUrl") != null || intent.getStringExtra("content") != null)) showLoader()
        if (intent.getStringExtra("verificationUrl") != null) {
            val verificationUrl = intent.getStringExtra("verificationUrl")
            if (Utility.checkInternetConnection(this)) {

                initWebView(verificationUrl)


            } else {
                Utility.showInetnetAlert(this)
            }

        }
        // This is not an else-if: if both extras are set, both URLs load in the same WebView, and
        // this one is requested last. Only this branch shows actionBar1.
        if (intent.getStringExtra("content") != null) {
            val content = intent.getStringExtra("content")
            if (Utility.checkInternetConnection(this)) {

                findViewById<RelativeLayout>(R.id.actionBar1).visibility=View.VISIBLE
                findViewById<WebView>(R.id.webView).webViewClient= WebViewClient()
                findViewById<WebView>(R.id.webView).loadUrl(content!!)

                // hide the loader once the page has loaded
                findViewById<WebView>(R.id.webView).webViewClient=object:WebViewClient(){
                    override fun onPageFinished(view: WebView, url: String) {
                        hideLoader()
                    }
                }

            } else {
                Utility.showInetnetAlert(this)
            }

        }
    }
    fun initWebView(url1:String?){
        findViewById<WebView>(R.id.webView).webViewClient= WebViewClient()
        findViewById<WebView>(R.id.webView).loadUrl(url1!!)

        // loadUrl returns at once, so this client replaces the plain one before the page finishes.
        findViewById<WebView>(R.id.webView).webViewClient=object:WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                hideLoader()
            }
        }

    }
}
