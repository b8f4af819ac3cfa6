/*
 * Shows a web page in a WebView2 that is built in code and added to the layout_main container.
 * start packs a URL and a title into the Intent, and onInitViewsAndData reads them back, sets or
 * hides the action bar title, then loads the URL. The back key steps back through the page history
 * before falling through to the normal back handling.
 */
package com.community.games.app.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.view.WebView2
import pw.calretec.utils_lib.util.Logger

class BrowserActivity : BaseActivity(R.layout.activity_browser) {

    companion object {
        private var titleKey = "INTENT_TITLE_KEY"
        private var urlKey = "INTENT_URL_KEY"

        /**
         * Callers should open the screen through start so that both extras sit under the keys that
         * onInitViewsAndData reads.
         */
        fun start(activity: Activity, url: String, title: String){
            val intent = Intent(activity,BrowserActivity::class.java)
            intent.putExtra(titleKey,title)
            intent.putExtra(urlKey,url)
            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        // A non-empty title becomes the action bar title, while an empty string hides the bar.
        if(intent.getStringExtra(titleKey).length > 0){
            supportActionBar?.title = intent.getStringExtra(titleKey)
        }else{
            supportActionBar?.hide()
        }
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val rl = findViewById<LinearLayout>(R.id.layout_main)
        rl.addView(webView)
        Logger.logInfo("打开网站："+intent.getStringExtra(urlKey))
        webView.loadUrl(intent.getStringExtra(urlKey), null);
    }

    /**
     * Built on first access in onInitViewsAndData, so onKeyDown later reaches the same instance.
     */
    private val webView: WebView2 by lazy { WebView2(this.context as android.app.Activity) }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back press while the page has history; otherwise the
        // activity's default handling runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }
}
