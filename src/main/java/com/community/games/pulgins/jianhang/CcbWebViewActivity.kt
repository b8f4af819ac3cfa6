/*
 * Hosts one WebView. JavaScript is switched on and a plain WebViewClient is set before the url
 * extra loads; a missing extra loads an empty address.
 */
package com.community.games.pulgins.jianhang

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.community.games.R
import com.community.games.app.BaseActivity

/**
 * 建行新开页面：打开 url，关闭时把当前页面地址作为 PARAMS 返回
 */
class CcbWebViewActivity : BaseActivity(R.layout.activity_web_view) {

    override fun onInitViewsAndData() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // With a client set, followed links stay inside this view, so the address read in finish
        // follows them.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun finish() {
        // The result is RESULT_OK even on back press; the caller tells outcomes apart by the
        // returned address.
        setResult(Activity.RESULT_OK, Intent().putExtra("PARAMS", findViewById<WebView>(R.id.webView).url))
        super.finish()
    }
}
