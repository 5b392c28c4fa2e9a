/*
 * Hosts a WebView that loads an authorization page and hands the OAuth verifier and token back to
 * the activity that started it. On creation it loads the URL from the "verificationUrl" extra when
 * a connection exists, then attaches a WebViewClient that inspects each finished page. Once a page
 * URL carries oauth_verifier, both query values are returned through setResult and the activity
 * finishes. A URL containing "denied" only shows a toast and leaves the page open.
 */
package com.milalio.activitymodule.connectSocialMedia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.milalio.R
import com.milalio.base.BaseActivity
import com.milalio.helper.Utility
import kotlinx.android.synthetic.main.web_twi_activity.*

class WebTwitterActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_twi_activity)
        inItView()
        setOnClick(iv_back)
    }

    private fun inItView() {
        // Without the extra, or when offline, nothing is loaded, but the WebViewClient below is
        // still attached.
        if (intent.getStringExtra("verificationUrl") != null) {
            val URL = intent.getStringExtra("verificationUrl") as String
            if (Utility.checkInternetConnection(this@WebTwitterActivity)) {
                initWebView(URL)
            } else {
                Utility.showInetnetAlert(this@WebTwitterActivity)
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                Log.v("pageFinshed", "" + url)
                // This is a substring match on the whole URL. For example, a URL ending in
                // ?oauth_token=a&oauth_verifier=b yields verifier "b" and token "a".
                if (url.contains("oauth_verifier")) {
                    Log.e("Url", url)
                    val uri = Uri.parse(url)

                    // A missing parameter gives null, and toString turns it into the text "null",
                    // so both extras are always present.
                    val oauth_verifier = uri.getQueryParameter("oauth_verifier").toString()

                    val oauth_token = uri.getQueryParameter("oauth_token").toString()

                    val returnIntent = Intent()
                    returnIntent.putExtra("oauth_verifier", oauth_verifier)
                    returnIntent.putExtra("oauth_token", oauth_token)
                    // The result carries code 10002 and the two extras, and finish hands control
                    // back to the caller's result handling.
                    setResult(10002, returnIntent)
                    finish()

                } else if (url.contains("denied")) {
                    Toast.makeText(this@WebTwitterActivity, "Sorry !, Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }

        }

    }

    private fun setOnClick(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    fun initWebView(URL: String?) {
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setSupportZoom(true)
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)

        webView.getSettings().setJavaScriptEnabled(true)
        // JavaScript and DOM storage are switched on, while file access and content-provider
        // access are switched off.
        webView.getSettings().setAllowFileAccess(false)
        webView.getSettings().setDomStorageEnabled(true)

        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setUseWideViewPort(true)

        webView.getSettings().setPluginState(WebSettings.PluginState.ON)
        webView.getSettings().setAllowContentAccess(false)

        // A null URL keeps the settings applied but loads nothing.
        if (URL != null) {
            webView.loadUrl(URL)
        }



    }

    // Only the back icon is handled. Like the system back key, it finishes without setResult, so
    // the caller sees RESULT_CANCELED.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
