/*
 * Lets page script in the WebView call native actions, and most calls are handed to the hosting
 * activity. Each @JavascriptInterface method casts mActivity to JHEnterActivity, so these calls
 * only work when that is the host. The camera scans ask for the camera permission with their own
 * request code: 7 for the face, 1 and 2 for the two sides of the ID card, and 3 for the bank card.
 * Results go back to the page by loading a javascript: URL on the UI thread.
 */
package com.community.games.pulgins.jianhang

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Toast

import com.ccb.js.CcbAndroidJsInterface
import com.community.games.pulgins.jianhang.utils.EsafeUtils

/**
 * Instantiate the interface and set the context
 * 自定义js接口类：包含js调用的方法，以及java调用js的方法
 */
class WebAppInterface(var mActivity: Activity, var context: Context, activityLayout: LinearLayout, var webView: WebView) :
	CcbAndroidJsInterface(context, EsafeUtils.eSafeKey, activityLayout, webView) {
	/**
	 * 显示toast的方法
	 *
	 * @param toast String 尾号+空格+用户名
	 */
	@JavascriptInterface
	fun showToast(toast: String) {
		// Uses the constructor's context, which may differ from mActivity.
		Toast.makeText(context, toast, Toast.LENGTH_LONG).show()
	}
	@JavascriptInterface
	fun createESafe(json: String) {
		(mActivity as JHEnterActivity).initESafe()
		
	}
	
	/**
	 * 人脸识别-js调用2
	 *
	 * @param toast String
	 */
	@JavascriptInterface
	fun scanFace(vararg toast: String) {
		//开始人脸识别
		(mActivity as JHEnterActivity?)!!.initPermissiont(Manifest.permission.CAMERA, 7)
		// Request code 7 sets the face scan apart from the ID and bank-card scans, which use 1, 2
		// and 3 with the same permission.
		Log.e("TAG", "---S人脸识别-----")
	}
	
	/**
	 * 网关安全01，请求faceInfo；
	 *
	 * @param json String
	 */
	@JavascriptInterface
	fun requestFaceInfo(json: String) {
		// initSecurityReq must run before sendSecurityReq, which sends the request just prepared
		// from json.
		Log.e("TAG", "---发送网关安全请求01--------------$json--")
		(mActivity as JHEnterActivity).initSecurityReq(json)
		(mActivity as JHEnterActivity?)!!.sendSecurityReq()
	}
	
	@JavascriptInterface
	fun requestFaceInfoZX02(json: String) {
		// Same two steps as requestFaceInfo, but "02" is passed as an extra argument.
		Log.e("TAG", "---网关安全02------------$json")
		(mActivity as JHEnterActivity).initSecurityReq(json,"02")
		(mActivity as JHEnterActivity?)!!.sendSecurityReq()
	}
	
	
	/**
	 * 返回人脸扫描结果
	 *
	 * @param params String
	 */
	@JavascriptInterface
	fun sendParams(params: String) {
		Log.e("TAG", "---返回人脸扫描结果sendParams---------$params")
		(mActivity as JHEnterActivity).runOnUiThread {
			// Bridge calls arrive on a background thread, and WebView methods must run on the UI
			// thread. The params text is put inside a single-quoted JS string with " success"
			// appended, so "abc" becomes scanFaceResult('abc success').
			webView.loadUrl("javascript:scanFaceResult('$params success')")
		}
	}
	
	/**
	 * 扫身份证
	 */
	@JavascriptInterface
	open fun scanIdCardFront() {
		(mActivity as JHEnterActivity).initPermissiont(Manifest.permission.CAMERA, 1)
		Log.e("TAG", "---描身份认证请求正面-----")
	}
	
	//扫身份证反面
	@JavascriptInterface
	open fun scanIdCardBack() {
		//开始身份验证
		(mActivity as JHEnterActivity).initPermissiont(Manifest.permission.CAMERA, 2)
		Log.e("TAG", "--扫描身份认证请求-scanIdCardBack---")
	}
	
	//扫银行卡
	@JavascriptInterface
	open fun scanBankCard() {
		(mActivity as JHEnterActivity).initPermissiont(Manifest.permission.CAMERA, 3)
		Log.e("TAG", "--扫描银行卡请求--scanBankCard--")
	}
	
	/**
	 * 保存身份证
	 *
	 * @param json String
	 */
	@JavascriptInterface
	open fun createPicture(json: String) {
		//先保存图片，后期拿出来
		(mActivity as JHEnterActivity).saveIdCardPic2Cache(json)
		Log.e("TAG", "--保存身份证----")
	}
	
	/**
	 * 打开新页面
	 *
	 * @param url String
	 */
	@JavascriptInterface
	open fun openWebView(url: String) {
		//创建新的WebView
		val intent = Intent(mActivity, CcbWebViewActivity::class.java)
		intent.putExtra("url", url)
		// The request code is read from the activity so its result handler can recognise the
		// return from this child WebView. The page address goes in the "url" extra.
		mActivity.startActivityForResult(intent, (mActivity as JHEnterActivity).WEBVIEW_ACTIVITY_CODE)
		Log.e("TAG", "--openWebView----")
	}
	
	/**
	 * 复制内容
	 *
	 * @param data String
	 */
	@JavascriptInterface
	open fun copyToClipboard(data: String) {
		//复制内容
		val clipboard = ClipData.newPlainText("Label", data)
		(mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clipboard)
		// The safe cast and ?. mean nothing is copied, with no error, if no ClipboardManager is
		// returned.
		Log.e("TAG", "--复制到剪贴板----")
	}
	
	// 防止截屏方法
	@JavascriptInterface
	open fun forBidScreenCap(data: String) {
		//防截屏
		mActivity.runOnUiThread {
			// FLAG_SECURE blocks screenshots of this window. Window flags are changed on the UI
			// thread, and nothing in this class clears the flag again.
			mActivity.window.setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE
			)
			Log.e("TAG", "--forBidScreenCap----")
		}
	}
	
	@JavascriptInterface
	fun closeMainWebview(data: String) {
		mActivity.runOnUiThread {
			Log.i("closeMainWebview", "closeMainWebview with data")
		}
	}
	
	
	@JavascriptInterface
	fun closeMainWebview() {
		Log.i("closeMainWebview", "closeMainWebview with no data")
	}
}
