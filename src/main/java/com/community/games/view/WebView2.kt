package com.community.games.view

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The in-app browser's page view: scripts and DOM storage on, and links opened in this view, so
 * BrowserActivity's back key can step through the pages visited.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebView2(activity: Activity) : WebView(activity) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }
}
