/*
 * Hosts a WebView page and connects it to native ID-card and bank-card scanning, liveness face
 * capture, image upload and an encrypted request. On start the activity builds a parameter string
 * from the cached user ID and a timestamp, encrypts it, and posts it as a form body to a fixed
 * servlet, after attaching a WebAppInterface bridge built with this activity. Scans and face
 * capture run as separate activities. onActivityResult turns their extras into entity JSON and
 * passes it to page functions through javascript: URLs such as scanIdCardFrontResult. Shared
 * fields carry state between calls: scanned images feed the chained front-then-back upload, and
 * cardFace and photo feed initSecurityReq, which must run before sendSecurityReq so that
 * securityReq and securityReqBody exist.
 */
package com.community.games.pulgins.jianhang

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import ccb.param.crypto.ParamEncryptor
import com.ccb.crypto.tp.tool.eSafeLib
import com.ccb.js.CcbAndroidJsInterface
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.jianhang.Listener.CheckPermissionListener
import com.community.games.pulgins.jianhang.base.OcrlibInterfaceImpl
import com.community.games.pulgins.jianhang.constant.HostAddress
import com.community.games.pulgins.jianhang.controller.JHHttp
import com.community.games.pulgins.jianhang.entity.BankEntity
import com.community.games.pulgins.jianhang.entity.FileUploadEntity
import com.community.games.pulgins.jianhang.entity.IDCardEntity
import com.community.games.pulgins.jianhang.entity.SecurityReq
import com.community.games.pulgins.jianhang.entity.SecurityReqBody
import com.community.games.pulgins.jianhang.utils.DateUtils
import com.community.games.pulgins.jianhang.utils.DeviceUtils
import com.community.games.pulgins.jianhang.utils.EsafeUtils
import com.community.games.pulgins.jianhang.utils.FileUtils
import com.community.games.pulgins.jianhang.utils.JsonUtils
import com.community.games.pulgins.jianhang.utils.LoadingDialogUtils
import com.intsig.idcardscan.sdk.ISCardScanActivity
import com.tendyron.liveness.impl.LivenessInstance
import com.tendyron.liveness.impl.LivenessInterface
import com.tendyron.ocrlib.impl.OcrlibInterface
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

import java.io.File
import java.util.Calendar
import java.util.Date

import org.apache.http.client.CookieStore
import org.apache.http.impl.client.BasicCookieStore
import org.apache.http.impl.cookie.BasicClientCookie
import org.apache.http.util.EncodingUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 建行入口
 */
class JHEnterActivity : BaseActivity(R.layout.activity_web_view) {
    private val TAG = "JHEnterActivity"
    /**
     * Set once by initESafe and then reused. sendSecurityReq decrypts a successful reply through
     * it, and initESafe reads the header fields from it.
     */
    var safe: eSafeLib? = null//加密信息
    /**
     * Null until the first initSecurityReq call runs initESafe. Later calls only update BRANCHID
     * and TXCODE on the same object.
     */
    var securityReq: SecurityReq? = null//安全帮帮报文头
    /**
     * Replaced entirely on every initSecurityReqBody call, so any field set on the old instance is
     * lost.
     */
    var securityReqBody: SecurityReqBody? = null//安全帮帮报文体
    /**
     * Rebuilt by initFileUpload before each upload chain. uploadFiles changes only its File_Nm
     * between the front and back uploads.
     */
    var fileUploadEntity: FileUploadEntity? = null//文件上传报文体
    /**
     * Created lazily and shared by the front and back ID-card results. The JSON sent after a back
     * scan therefore still carries the name, ID and other fields from the front scan.
     */
    private var idCardEntity: IDCardEntity? = null//身份证
    /**
     * Created on the first bank-card result and reused for later scans. Fields missing from a new
     * result are overwritten with null.
     */
    private var bankEntity: BankEntity? = null//银行卡
    private val IMAGE_CODE_SZ = 6666//正面
    private val IMAGE_CODE_SF = 6667//反面

    /**
     * Liveness engine obtained in onInitViewsAndData. It starts the face activity and later
     * unpacks its result images and error messages.
     */
    var face: LivenessInterface? = null//人脸识别对象
    /**
     * OCR engine. It prepares the scan intents and must be told about each scan result before the
     * extras are read.
     */
    var ocr: OcrlibInterface? = null//识别对象

    /**
     * Filled by onPageFinished with name/value pairs parsed from the WebView cookie string.
     * Internal visibility lets other code in the module read it.
     */
    internal var cookieStore: CookieStore = BasicCookieStore()
    /**
     * Typed as the library bridge interface but assigned a WebAppInterface. It must be set before
     * initWebView, which registers it with the page.
     */
    var ccbAndroidJsInterface: CcbAndroidJsInterface? = null;


    //权限回调
    val WEBVIEW_ACTIVITY_CODE = 4//关闭webview回调
    /**
     * Used by initSecurityReqBody when it asks for the phone-state permission. The listener's
     * branch for this code does nothing.
     */
    private val READ_PHONE_STATE_CODE = 5//读取手机状态码
    private val OCR_CAMERA_REQUEST_CODE = 6//相机权限同意码
    /**
     * When initPermissiont is called with this code and the camera is already allowed, the
     * listener starts the face scan.
     */
    private val FACE_CAMERA_REQUEST_CODE = 7//人脸相机权限同意码


    //结果返回
    val REQUEST_CODE_IDCARD_SIDE_FRONT = 1 // 身份证识别正面
    val REQUEST_CODE_IDCARD_SIDE_BACK = 2 //身份证识别反面
    val REQUEST_CODE_BANK_CARD = 3//银行卡识别
    /**
     * Base64 of the avatar cut from the front ID-card scan, with line breaks removed.
     * initSecurityReq sends it instead of the live photo when FaceType is 1.
     */
    var cardFace = ""

    /**
     * Raw front picture from the last front scan. saveIdCardPic2Cache replaces it with a
     * compressed copy before caching it.
     */
    var imageBytesFront: ByteArray? = null
    var imageBytesBack: ByteArray? = null

    /**
     * Order matters. The face and OCR engines and the bridge must exist before setUrl, because
     * initWebView attaches ccbAndroidJsInterface and the scan code paths use ocr and face.
     */
    override fun onInitViewsAndData() {
        face = LivenessInstance.getInstance()
        //身份证识别
        ocr = OcrlibInterfaceImpl.getInstance(this)
        // Sets up the OCR service before any scan intent is prepared.
        ocr?.ocrService("", "")
        ccbAndroidJsInterface = WebAppInterface(
            this,
            applicationContext,
            findViewById(R.id.mainActivity),
            findViewById(R.id.webView)
        )
        //初始化webview
        setUrl()
    }

    /**
     * 建行参数拼接
     */
    private fun setUrl() {
        // If no user is cached, the safe call gives null and toString() turns it into the literal
        // text "null", which is then sent as NUSERID.
        var nuserId = AppCacheKeys.UserCache.getUser()?.userID.toString()
        var tmpMap = mutableMapOf<String, Any>()
        tmpMap["MERCHANTID"] = ""
        tmpMap["POSID"] = ""
        tmpMap["BRANCHID"] = ""
        tmpMap["APPID"] = "11082"
        tmpMap["APPNAME"] = ""
        tmpMap["NUSERID"] = nuserId
        tmpMap["NAME"] = ""
        tmpMap["IDTYPE"] = ""
        tmpMap["USERID"] = ""
        tmpMap["TXCODE"] = ""
        tmpMap["TIMESTAMP"] = Date().time.toString()
        // Fixed key order. For user 123 at time 1700000000000 this gives
        // "MERCHANTID=&POSID=&BRANCHID=&APPID=11082&APPNAME=&NUSERID=123&NAME=&IDTYPE=&USERID=&TXCODE=&TIMESTAMP=1700000000000".
        // Values are joined without URL encoding.
        var ccbParamString =
            "MERCHANTID=" + tmpMap["MERCHANTID"] + "&POSID=" + tmpMap["POSID"] + "&BRANCHID=" + tmpMap["BRANCHID"] + "&APPID=" + tmpMap["APPID"] + "&APPNAME=" + tmpMap["APPNAME"] + "&NUSERID=" + tmpMap["NUSERID"] + "&NAME=" + tmpMap["NAME"] + "&IDTYPE=" + tmpMap["IDTYPE"] + "&USERID=" + tmpMap["USERID"] + "&TXCODE=" + tmpMap["TXCODE"] + "&TIMESTAMP=" + tmpMap["TIMESTAMP"]

        // Only the full string is encrypted. The outer body repeats the three merchant fields and
        // CHARSET in plain text alongside ccbParam.
        var ccbParam = ParamEncryptor("").encrypt(ccbParamString)
        //加上最后的参数
        val strParams = "MERCHANTID=" + tmpMap["MERCHANTID"] +
                "&POSID=" + tmpMap["POSID"] +
                "&BRANCHID=" + tmpMap["BRANCHID"] +
                "&CHARSET=utf-8" +
                "&ccbParam=" + ccbParam
        val buffer = StringBuffer(strParams)
        // The resulting string becomes the POST body, not a URL query, because initWebView sends
        // it with postUrl.
        initWebView(buffer.toString())
        Logger.logError("https://ibsbjstar.ccb.com.cn/CCBIS/CCBETradReqServlet" + buffer)
    }

    /**
     * 初始化WebView
     */
    private fun initWebView(webUrl: String) {
        // The view is looked up by id each time instead of being cached. Every call returns the
        // same WebView from activity_web_view.
        val webSettings = findViewById<WebView>(R.id.webView).settings
        //支持javascript
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        // 不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.builtInZoomControls = true //设置启用缩放功能
        webSettings.setDisplayZoomControls(false) //不显示缩放按钮
        webSettings.setSupportZoom(true)
        webSettings.defaultFontSize = 18
        webSettings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS //自适应屏幕，太长也自动换行
        webSettings.useWideViewPort = true
        // File URL access is turned off in all three forms. Content-provider access stays on.
        webSettings.allowFileAccess = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        // 隐藏webView横向滚动条
        findViewById<WebView>(R.id.webView).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = true
        //自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowContentAccess = true
        webSettings.setSupportZoom(true)
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            // Only logs the URL on Lollipop and later. Returning super's result, which is null,
            // lets the WebView load the resource normally.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger.logInfo("polling:shouldInterceptRequest request url:" + request?.url.toString(), TAG)
                }
                return super.shouldInterceptRequest(view, request)
            }

            // Copies the page's cookies into cookieStore after every page load. Pairs are added
            // cumulatively and are never cleared here.
            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.logInfo("polling:onPageFinished request url:" + url, TAG)
                super.onPageFinished(view, url)
                val CookieStr: String? = CookieManager.getInstance().getCookie(url)
                if (CookieStr != null) {
                    Log.i("${TAG}polling ", CookieStr)
                    val cookies: Array<String> =
                        CookieStr.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (cookie: String in cookies) {
                        // "x=" splits into just "x" because trailing empty parts are dropped, so
                        // it fails the size check and is skipped. For "t=a=b" only "a" is kept as
                        // the value.
                        val temp: Array<String> = cookie.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (temp.size > 1) {
                            val ck = BasicClientCookie(temp[0], temp[1])
                            cookieStore.addCookie(ck)
                        }
                    }
                }
            }

            // Any certificate error cancels the load instead of proceeding, so the page stays
            // blank on an invalid certificate.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // 证书错误时中止加载
                handler?.cancel()

            }
        }
        findViewById<WebView>(R.id.webView).webChromeClient =
            object : WebChromeClient() {
                // Alerts are passed to the default handling unchanged.
                override fun onJsAlert(
                    view: WebView,
                    url: String,
                    message: String,
                    result: JsResult
                ): Boolean {
                    return super.onJsAlert(view, url, message, result)
                }
            }

        // Returning false leaves every key event to the default handling, including onKeyDown
        // below.
        findViewById<WebView>(R.id.webView).setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            false
        })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            // Allows cookies from other domains inside this WebView, which API 21 and later block
            // by default.
            cookieManager.setAcceptThirdPartyCookies(findViewById(R.id.webView), true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is on only when the APK has the debuggable flag, so release builds
            // cannot be inspected.
            WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }

        // Must come before postUrl so the bridge object exists under the name
        // "ccb_android_js_object" when the first page runs its scripts.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(ccbAndroidJsInterface, "ccb_android_js_object")
        // Sends the encoded parameters as an application/x-www-form-urlencoded POST body,
        // converted to UTF-8 bytes.
        findViewById<WebView>(R.id.webView).postUrl("https://ibsbjstar.ccb.com.cn/CCBIS/CCBETradReqServlet",
            EncodingUtils.getBytes(webUrl, "UTF-8"))

    }

    /**
     * Back moves through the WebView history first. The activity closes only when there is no
     * earlier page.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Writes session cookies to storage when the activity leaves the foreground. CookieSyncManager
     * is used on API levels below 21, where flush() does not exist.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
    }

    /**
     * 检查是否有权限
     */
    fun initPermissiont(permission: String, code: Int) {
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (permissionListener != null && permissionListener != null) {
                permissionListener?.onPermissionDeny(code)
            }
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission),
                code
            )
        } else {
            if (permissionListener != null && permissionListener != null) {
                permissionListener?.onPermissionGranted(code)
            }
        }
    }

    /**
     * 权限回调
     */
    var permissionListener: CheckPermissionListener? = object : CheckPermissionListener {
        override fun onPermissionGranted(requestCode: Int) {
            when (requestCode) {
                READ_PHONE_STATE_CODE -> {}
                FACE_CAMERA_REQUEST_CODE -> {
                    startfaceScan()
                }

                REQUEST_CODE_IDCARD_SIDE_FRONT -> {
                    scanIDCard(REQUEST_CODE_IDCARD_SIDE_FRONT)
                }

                REQUEST_CODE_IDCARD_SIDE_BACK -> {
                    scanIDCard(REQUEST_CODE_IDCARD_SIDE_BACK)
                }

                REQUEST_CODE_BANK_CARD -> {
                    scanBandCard()
                }
            }
        }

        // Intentionally empty, so a refused permission produces no callback to the page.
        override fun onPermissionDeny(requestCode: Int) {}

        override fun onPermissionRequestResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {

        }
    }

    /**
     * 识别身份证
     */
    fun scanIDCard(code: Int) {
        // The intent is passed to ocr to be filled in before it is started.
        var bundle: Intent = Intent(this, ISCardScanActivity::class.java)
        // Any code other than 1 is treated as the back side. For example, scanIDCard(3) scans the
        // back and reports under code 2.
        val cardSide =
            if (REQUEST_CODE_IDCARD_SIDE_FRONT == code) REQUEST_CODE_IDCARD_SIDE_FRONT else REQUEST_CODE_IDCARD_SIDE_BACK
        val oo = if (REQUEST_CODE_IDCARD_SIDE_FRONT == code) {
            1
        } else {
            2
        }
        // An exception while configuring the intent is only printed. The scan activity still
        // starts afterwards.
        try {
            ocr?.startScanIDCardActivity(bundle, oo, 80)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The side is used as the request code, so onActivityResult can tell front from back.
        startActivityForResult(bundle, cardSide)
    }

    /**
     * 扫描银行卡
     */
    private fun scanBandCard() {
        // Uses a different ISCardScanActivity class from the ID-card scan. The OCR engine
        // configures it before it starts under REQUEST_CODE_BANK_CARD.
        val intent = Intent(this, com.intsig.ccrengine.ISCardScanActivity::class.java)
        ocr?.startScanBankCardActivity(intent)
        startActivityForResult(intent, REQUEST_CODE_BANK_CARD)
    }

    /**
     * 上传图片
     */
    var jsonPicPath: JSONObject = JSONObject()
    /**
     * Expects a JSON string with File_Nm plus the upload fields read by initFileUpload. Each
     * scanned side that has an image is compressed and cached. Its path is recorded, or left as ""
     * when that side was not scanned. Then the front upload starts, and it chains to the back.
     */
    fun saveIdCardPic2Cache(json: String) {
        var fmePicPath = ""
        var szPicPath = ""
        try {
            val file_nm = JsonUtils.getString(json, "File_Nm", "")
            if (imageBytesFront != null) {
                imageBytesFront = FileUtils.compressBitmap(imageBytesFront, 200)
                szPicPath =
                    FileUtils.writeImage2Cache(this, imageBytesFront, "$file_nm")

            }
            if (imageBytesBack != null) {
                imageBytesBack = FileUtils.compressBitmap(imageBytesBack, 200)
                fmePicPath = FileUtils.writeImage2Cache(this, imageBytesBack, "$file_nm")
            }
            jsonPicPath.put("FrontPicPath", szPicPath)
            jsonPicPath.put("BackPicPath", fmePicPath)
            //封装上传文件请求
            initFileUpload(json)
            //上传文件
            uploadFiles(REQUEST_CODE_IDCARD_SIDE_FRONT)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 上传身份证图片
     * picCode
     */
    internal var fileNm: String = ""
    /**
     * Uploads one side and, on success, starts the next. The front success triggers the back
     * upload, and the back success tells the page through createPictureResult. Any unsuccessful
     * reply calls errorHandle instead.
     */
    fun uploadFiles(picCode: Int) {
        var path = ""
        try {
            if (REQUEST_CODE_IDCARD_SIDE_FRONT == picCode) {
                path = jsonPicPath.getString("FrontPicPath")
                // With fileNm "abc", the front is sent as "abc_ZM.jpg" and the back as
                // "abc_FM.jpg".
                fileUploadEntity?.File_Nm = "${fileNm}_ZM.jpg"
            } else if (REQUEST_CODE_IDCARD_SIDE_BACK == picCode) {
                path = jsonPicPath.getString("BackPicPath")
                fileUploadEntity?.File_Nm = "${fileNm}_FM.jpg"
            }
            // Checks the front path for both sides. If no front image was cached, neither side
            // uploads and the page gets no callback.
            if (TextUtils.isEmpty(jsonPicPath.getString("FrontPicPath"))) {
                return
            }
            var file = File(path)
            loadDialogShow()
            JHHttp.uploadFiles(
                this,
                fileUploadEntity,
                file,
                object : ApiListener<String> {
                    override fun onFinish(requestCode: Int) {
                        loadDialogDismiss()
                    }

                    override fun onSuccess(
                        requestCode: Int,
                        response: SimpleResponse<String, String>?,
                        data: String,
                    ) {
                        Log.i("Polling", "upload file success responString" + data.toString())
                        LoadingDialogUtils.getInstance().dismissLoading()
                        // A reply counts as successful only if its JSON has SUCCESS true. A
                        // missing or unreadable flag falls to the error branch.
                        var isTrue = JsonUtils.getBoolean(data, "SUCCESS", false)
                        if (isTrue && REQUEST_CODE_IDCARD_SIDE_FRONT == picCode) {
                            // The back upload starts before the front file is deleted. Its path is
                            // read from jsonPicPath, which still holds the front path, so the
                            // early check passes.
                            uploadFiles(REQUEST_CODE_IDCARD_SIDE_BACK)
                            try {
                                FileUtils.deleteFile(jsonPicPath.getString("FrontPicPath"))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (isTrue && REQUEST_CODE_IDCARD_SIDE_BACK == picCode) {
                            try {
                                FileUtils.deleteFile(jsonPicPath.getString("BackPicPath"))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            //回调上传图片结果
                            Runnable {
                                runOnUiThread {
                                    findViewById<WebView>(R.id.webView).loadUrl("javascript:createPictureResult()")
                                }
                            }.run()
                        } else {

                            Runnable {
                                runOnUiThread {
                                    findViewById<WebView>(R.id.webView).loadUrl("javascript:errorHandle(" + null + "," + "'上传图片失败，请稍后尝试。'" + ")")
                                }
                            }.run()
                        }
                    }

                    // Network failure: the dialog is dismissed and errorHandle is called with a
                    // null code and no message.
                    override fun onFailed(requestCode: Int, e: Exception?) {
                        super.onFailed(requestCode, e)
                        Log.i("Polling", "upload file failure responString" + e)
                        LoadingDialogUtils.getInstance().dismissLoading()
                        Runnable {
                            runOnUiThread {
                                findViewById<WebView>(R.id.webView).loadUrl("javascript:errorHandle(" + null + "," + "" + ")")
                            }
                        }.run()
                    }
                }
            )

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 封装图片上传数据
     */
    private fun initFileUpload(responseString: String) {
        fileUploadEntity = FileUploadEntity()
        fileUploadEntity?.USERID = JsonUtils.getString(responseString, "USERID", "")
        fileUploadEntity?.BRANCHID = JsonUtils.getString(responseString, "BRANCHID", "")
        fileUploadEntity?.TXCODE = JsonUtils.getString(responseString, "TXCODE", "")
        fileUploadEntity?.File_Date = JsonUtils.getString(responseString, "File_Date", "")
        fileUploadEntity?.CCB_IBSVersion = JsonUtils.getString(responseString, "", "")
        fileUploadEntity?.ACTION = JsonUtils.getString(responseString, "ACTION", "")
        fileNm = JsonUtils.getString(responseString, "File_Nm", "")
    }


    /**
     * 结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches on the request code. Face results use REQUEST_CODE_SCAN_FACE, and
        // WEBVIEW_ACTIVITY_CODE returns PARAMS from a child activity. Every other code is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_IDCARD_SIDE_FRONT == requestCode) {
            //添加sdk提供的result处理代码
            ocr?.ScanIDCardActivityResult(resultCode, data)
            if (idCardEntity == null) {
                idCardEntity = IDCardEntity()
            }
            if (data != null) {
                val name = data.getStringExtra("com.tendyron.ocrlib.name")
                val date = data.getStringExtra("com.tendyron.ocrlib.date")
                val sex = data.getStringExtra("com.tendyron.ocrlib.sex")
                val nation = data.getStringExtra("com.tendyron.ocrlib.nation")
                val address = data.getStringExtra("com.tendyron.ocrlib.address")
                val id = data.getStringExtra("com.tendyron.ocrlib.id")
                imageBytesFront = data.getByteArrayExtra("com.tendyron.ocrlib.picture")
                val imageBytesFace = data.getByteArrayExtra("com.tendyron.ocrlib.avatar")
                if (date != null) {
                    // Calendar.MONTH is zero-based, so January comes back as 0 and the +1 gives
                    // month numbers 1 to 12 before zero filling.
                    val mDate = DateUtils.strToCalendar(date, DateUtils.dateFormatYMD3)
                    idCardEntity?.cardYear = mDate.get(Calendar.YEAR).toString() + ""
                    idCardEntity?.cardMonth = DateUtils.fillZero(mDate.get(Calendar.MONTH) + 1)
                    idCardEntity?.cardDay = DateUtils.fillZero(mDate.get(Calendar.DAY_OF_MONTH)
                    )
                }
                idCardEntity?.cardName = name
                idCardEntity?.cardDate = date
                idCardEntity?.cardSex = sex
                idCardEntity?.cardNation = nation
                idCardEntity?.cardAddress = address
                idCardEntity?.cardID = id
                //base64传图片
                if (imageBytesFront != null) {
                    BitmapFactory.decodeByteArray(
                        imageBytesFront, 0, imageBytesFront!!.size
                    )

                    // Base64.DEFAULT breaks lines every 76 characters. Stripping \r and \n keeps
                    // the value on one line inside the JSON passed to the page.
                    idCardEntity?.cardImage = Base64.encodeToString(imageBytesFront, Base64.DEFAULT)
                        .replace("\r|\n".toRegex(), "")
                }

                if (imageBytesFace != null) {
                    BitmapFactory.decodeByteArray(
                        imageBytesFace, 0, imageBytesFace.size
                    )
                    cardFace = Base64.encodeToString(imageBytesFace, Base64.DEFAULT)
                        .replace("\r|\n".toRegex(), "")
                }
                // The entity is serialized on the current thread. jsString quotes the JSON text so
                // the page receives it as a string argument, not as an object literal.
                Runnable {
                    val cardInfo = JsonUtils.toJson(idCardEntity)
                    Log.i(TAG, cardInfo)
                    runOnUiThread {
                        //识别结果回传
                        findViewById<WebView>(R.id.webView).loadUrl("javascript:scanIdCardFrontResult(" + jsString(cardInfo) + ")")
                    }
                }.run()
            }

        } else if (REQUEST_CODE_IDCARD_SIDE_BACK == requestCode) {
            // Shares idCardEntity with the front branch. cardImage is overwritten with the back
            // picture, while the other front fields stay in place.
            ocr?.ScanIDCardActivityResult(resultCode, data)
            if (idCardEntity == null) {
                idCardEntity = IDCardEntity()
            }
            if (data != null) {
                val authority = data.getStringExtra("com.tendyron.ocrlib.authority")
                var validity = data.getStringExtra("com.tendyron.ocrlib.validity")
                // String.replace removes each literal dot, for example "2020.01.01-2030.01.01"
                // becomes "20200101-20300101". A null validity leaves the stored value unchanged.
                validity = validity?.replace(".", "")
                imageBytesBack = data.getByteArrayExtra("com.tendyron.ocrlib.picture")

                idCardEntity?.cardAuthority = authority
                validity?.let { idCardEntity?.cardValidity = it }

                if (imageBytesBack != null) {
                    BitmapFactory.decodeByteArray(
                        imageBytesBack, 0, imageBytesBack!!.size
                    )
                    idCardEntity?.cardImage = Base64.encodeToString(imageBytesBack, Base64.DEFAULT)
                        .replace("\r|\n".toRegex(), "")
                }
                Runnable {
                    val cardInfo = JsonUtils.toJson(idCardEntity)
                    Log.i(TAG, cardInfo)
                    runOnUiThread {
                        //识别结果回传
                        findViewById<WebView>(R.id.webView).loadUrl("javascript:scanIdCardBackResult(" + jsString(cardInfo) + ")")
                    }
                }.run()
            }


        } else if (REQUEST_CODE_BANK_CARD == requestCode) {
            if (bankEntity == null) {
                bankEntity = BankEntity()
            }
            ocr?.ScanBankCardActivityResult(resultCode, data)
            if (data != null) {
                val bycn = data.getStringExtra("com.tendyron.ocrlib.number")
                val bybn = data.getStringExtra("com.tendyron.ocrlib.bankname")
                val bybin = data.getStringExtra("com.tendyron.ocrlib.bankidentificationnumber")
                val bycard = data.getStringExtra("com.tendyron.ocrlib.cardname")
                val bycardT = data.getStringExtra("com.tendyron.ocrlib.cardtype")
                val bypic = data.getByteArrayExtra("com.tendyron.ocrlib.bitmap")
                // Spaces are removed from the card number, so "1234 5678" is stored as "12345678".
                bankEntity?.bankcardNumber = bycn?.replace(" ", "")
                bankEntity?.bankcardBankName = bybn
                bankEntity?.bankcardBandIdentificationNumber = bybin
                bankEntity?.bankcardCardName = bycard
                bankEntity?.bankcardCardType = bycardT

                if (bypic != null) {
                    BitmapFactory.decodeByteArray(bypic, 0, bypic.size)
                }
                Runnable {
                    val bankcardInfo = JsonUtils.toJson(bankEntity)
                    Log.i(TAG, bankcardInfo)
                    runOnUiThread {
                        //识别结果回传
                        findViewById<WebView>(R.id.webView).loadUrl("javascript:scanBankCardResult(" + jsString(bankcardInfo) + ")")
                    }
                }.run()
            }


        } else if (requestCode == WEBVIEW_ACTIVITY_CODE) {
            // This branch requires a non-null result intent. A null data makes !! throw.
            val params = data!!.getStringExtra("PARAMS")
            runOnUiThread {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:closeWebViewResult(" + jsString(params) + ")")
            }

        } else if (requestCode == REQUEST_CODE_SCAN_FACE) {
            // The liveness engine extracts the captured images from the result intent before
            // handleFaceResult decides between success and error.
            val imageData = face?.getLivenessResultImages(data, 50)
            handleFaceResult(resultCode, imageData)
        }
    }

    /**
     * 人脸识别
     */
    var result = ""
    val REQUEST_CODE_SCAN_FACE: Int = 8//人脸识别返回参数
    /**
     * Starts the liveness activity under REQUEST_CODE_SCAN_FACE so its result reaches the face
     * branch of onActivityResult. Any exception is only logged, and the page gets no callback.
     */
    fun startfaceScan() {
        try {
            face?.getSequences(1)
            // One-element array passed to the liveness engine together with the request.
            val passRate = intArrayOf(0)
            face?.startLivenessActivityForResult(
                this,
                REQUEST_CODE_SCAN_FACE,
                2,
                true,
                passRate
            )
        } catch (e: java.lang.Exception) {
            Log.i(TAG, "Exception:$e")
        }
    }

    /**
     * 人脸结果回调
     */
    var photo = "" //人脸识别上传的图片
    /**
     * On RESULT_OK, the first image is kept in photo and the page's scanFaceResult is called. Any
     * other result code is turned into the engine's error message and passed to errorHandle.
     */
    private fun handleFaceResult(resultCode: Int, imageData: List<ByteArray?>?) {
        if (resultCode == Activity.RESULT_OK) {
            photo = Base64.encodeToString(imageData?.get(0), Base64.DEFAULT)
            //转换成String类型
            photo = photo.replace("\r|\n".toRegex(), "")
            runOnUiThread {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:scanFaceResult('"+"{\"picture\":\""+""+"\"}"+"')")
            }
        } else {
            Runnable {
                runOnUiThread {
                    val errorMsg = face?.getLivenessErrorMessage(resultCode)
                    findViewById<WebView>(R.id.webView).loadUrl(
                        "javascript:errorHandle(" + jsString(errorMsg) + "," + "'用户取消操作。'" + ")"
                    )
                }
            }.run()
        }
    }

    /**
     * 创建报文体报文头
     */
    fun initSecurityReq(json: String) {
        initSecurityReq(json, null)
    }

    /**
     * 创建报文体报文头
     */
    fun initSecurityReq(json: String, TC: String?) {
        initSecurityReqBody(json)
        if (securityReq == null) {
            initESafe()
        }
        securityReq?.BRANCHID = JsonUtils.getString(json, "BRANCHID", "")
        var faceType = JsonUtils.getInt(json, "FaceType", 2)
        //TC不为空时使用TXCODE_ZX02
        if (TC != null) {
            // Any non-null TC selects TXCODE_ZX02, whatever its value.
            securityReq?.TXCODE = HostAddress.TXCODE_ZX02
        } else {
            securityReq?.TXCODE = HostAddress.TXCODE
        }
        if (faceType == 1 && idCardEntity != null) {
            //二代证照片
            securityReqBody?.base64_Ecrp_Txn_Inf = cardFace
        } else {
            //传递人脸照片
            securityReqBody?.base64_Ecrp_Txn_Inf = photo
        }
    }

    /**
     * 创建加密上送报文体
     */
    fun initSecurityReqBody(json: String) {
        securityReqBody = JsonUtils.jsonToBean(json, SecurityReqBody::class.java)
        securityReqBody?.SYSTEM_TIME = DateUtils.getCurrentDate(DateUtils.dateFormatTimeStamp)
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                READ_PHONE_STATE_CODE
            )
        } else {
            securityReqBody?.HARDWARESN = DeviceUtils.getDeviceId(this)
        }
    }

    /**
     * 初始化安全帮帮组件
     */
    fun initESafe() {
        safe = EsafeUtils.getESafeLib(this)
        securityReq = SecurityReq()
        //字典名称
        securityReq?.SYS_CODE = safe?.getSYS_CODE()
        //渠道编号
        securityReq?.APP_NAME = safe?.getAPP_NAME()
        //渠道标识
        securityReq?.MP_CODE = safe?.getMP_CODE()
        //字典版本号
        securityReq?.SEC_VERSION = safe?.getVersion()
        //设备IMEI标识
        securityReq?.APP_IMEI = if (TextUtils.isEmpty(safe?.getIMEI())) {
            ""
        } else {
            safe?.getIMEI()
        }
        //GPS信息
        securityReq?.GPS_INFO = if (TextUtils.isEmpty(safe?.getGPS())) {
            ""
        } else {
            safe?.getGPS()
        }
        var eSafeInfo = JsonUtils.toJson(securityReq)
        runOnUiThread {
            findViewById<WebView>(R.id.webView).loadUrl("javascript:createESafeResult(" + jsString(eSafeInfo) + ")")
        }
    }

    /**
     * 将文本转为JS字符串字面量
     */
    private fun jsString(value: String?): String = JSONObject.quote(value.toString())

    /**
     * 发送请求
     */
    fun sendSecurityReq() {
        loadDialogShow()
        JHHttp.postEncode(
            this, HostAddress.host, securityReq, securityReqBody, object : ApiListener<String> {
                override fun onFinish(requestCode: Int) {
                    loadDialogDismiss()
                }

                override fun onSuccess(
                    requestCode: Int,
                    response: SimpleResponse<String, String>?,
                    data: String,
                ) {
                    if (!TextUtils.isEmpty(data)) {
                        result = data
                        Log.i("", "responString.result ：$result")
                        try {
                            val jso = JSONObject(data)
                            val Res_Rtn_Code = jso.getString("Res_Rtn_Code")
                            if ("000000" == Res_Rtn_Code) {
                                // If safe is null, toString() turns the missing result into the
                                // text "null", which the empty check does not replace.
                                result = safe?.tranDecrypt(jso.getString("")).toString()
                                if (TextUtils.isEmpty(result)) {
                                    result = ""
                                }
                                Log.i("", "responString.result ：$result")
                                runOnUiThread {
                                    findViewById<WebView>(R.id.webView).loadUrl("javascript:requestFaceInfoResult(" + jsString(result) + ")")
                                }
                            } else {
                                result = jso.getString("Res_Rtn_Msg")
                                val Res_Rtn_Code = jso.getString("Res_Rtn_Code")
                                Runnable {
                                    runOnUiThread {
                                        findViewById<WebView>(R.id.webView).loadUrl("javascript:errorHandle(" + jsString(Res_Rtn_Code) + "," + jsString(result) + ")")
                                    }
                                }.run()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        Runnable {
                            runOnUiThread {
                                findViewById<WebView>(R.id.webView).loadUrl("javascript:errorHandle(" + null + "," + "" + ")")
                            }
                        }.run()
                    }
                }

                // Network failure: the loading dialog is dismissed and errorHandle is called with
                // a null code and no message.
                override fun onFailed(requestCode: Int, e: Exception?) {
                    Log.i("Polling", "send security failure responString$e")
                    LoadingDialogUtils.getInstance().dismissLoading()
                    Runnable {
                        runOnUiThread {
                            findViewById<WebView>(R.id.webView).loadUrl("javascript:errorHandle(" + null + "," + "" + ")")
                        }
                    }.run()
                }
            })
    }

}
