/*
 * Shows parcel tracking for an order. The order arrives as JSON through start. If it carries a
 * courier company or a tracking code, a WebView loads a kuaidi100 page built from them; otherwise
 * a plain text view is shown instead. LogisticsWebViewClient keeps link navigation inside the same
 * WebView.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.model.UserOrderList

class UserOrderLogisticsActivity : BaseActivity(R.layout.logistics_activity) {
	companion object {
		private const val logisticsDataKey = "KEY_LOGISTICS_DATA"
		fun start(act: BaseActivity, userOrderItem: UserOrderList) {
			act.startActivity(Intent(act, UserOrderLogisticsActivity::class.java).apply {
				putExtra(logisticsDataKey, JSON.toJSONString(userOrderItem))
			})
		}
	}

	override fun onInitViewsAndData() {
		val entity = getIntentEntity(logisticsDataKey, UserOrderList::class.java)
		// Since && binds tighter than ||, the text view appears when the entity is missing or when
		// both KDCompany and KDCode are null.
		if (entity == null || entity.KDCompany == null && entity.KDCode == null) {
			findViewById<TextView>(R.id.logistics_text).visibility = View.VISIBLE
		} else {
			findViewById<WebView>(R.id.logistics_web).run {
				settings.javaScriptEnabled = true

				loadUrl(
					"http://m.kuaidi100.com/index_all.html?type=${entity.KDCompany}&postid=${entity.KDCode}"
				)

				webViewClient = LogisticsWebViewClient()
			}

		}
	}

	class LogisticsWebViewClient : WebViewClient() {
		/**
		 * The client loads the clicked URL itself and returns true, so every followed link stays
		 * in this WebView instead of going to another app.
		 */
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
			view.loadUrl(url)
			return true
		}
	}
}
