/*
 * Shows the page named by the "verificationUrl" intent extra in a WebView and hands the outcome
 * back to the calling screen. If there is no connection, an alert is shown and nothing is loaded.
 * A WebViewClient checks every finished page. When a page counts as a result page, a success toast
 * may appear, the page URL is put into the result intent, and the activity closes.
 */
package com.milalio.activitymodule.donation

import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_paypal.*

class PaypalActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paypal)
        inItView()
    }

    private fun inItView() {

        // The extra is optional. Without it no page loads, but the client below is still
        // installed.
        if(intent.getStringExtra("verificationUrl")!=null){
            var url = intent.getStringExtra("verificationUrl") as String
            if (Utility.checkInternetConnection(this)) {
                initWebView(url)
            } else {
                Utility.showInetnetAlert(this)
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                Log.v("pageFinshed", url + "")
                // The contains checks already cover any URL with "success" or "fail" anywhere in
                // it, so a URL such as ".../payment-failed" also ends the screen.
                if (url.equals("https://dev.donate.example/payment/donation-success",true) || url.equals("https://dev.donate.example/payment/donation-fail",true)|| url.equals("https://www.donate.example/payment/donation-success",true) || url.equals("https://www.donate.example/payment/donation-fail",true)||url.contains("success")||url.contains("fail")) {
                    if(url.contains("success")){
                        Toast.makeText(this@PaypalActivity,"Donation successfully done",Toast.LENGTH_SHORT).show()
                    }
                    // The caller gets the full final URL, not a flag, and must look for "success"
                    // or "fail" in it itself.
                    val intent: Intent = Intent()
                    intent.putExtra("verificationStatus", url)

                    // The result code is 2, not RESULT_OK (-1), so the caller's onActivityResult
                    // must match 2.
                    setResult(2, intent)
                    finish()
                }
            }
        }

    }


    private fun setOnClick(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }

    }

    override fun onClick(v: View) {
    }

    // All settings are applied before loadUrl so the first page already uses them. A null url
    // leaves the view blank.
    fun initWebView(url: String?) {
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setSupportZoom(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = false
        webView.settings.domStorageEnabled = true
        webView.settings.defaultZoom = WebSettings.ZoomDensity.FAR
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.pluginState = WebSettings.PluginState.ON

        webView.getSettings().setAllowContentAccess(true);
        if (url != null) {
            webView.loadUrl(url)
        };
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
