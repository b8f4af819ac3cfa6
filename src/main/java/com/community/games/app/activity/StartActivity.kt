/*
 * Runs the launch screen: it reads an invite link from the clipboard, starts the cache and socket
 * services, requests runtime permissions, registers for location updates and shows a three-page
 * swipeable intro. Swipes reach onFling through the GestureDetector, which moves the ViewFlipper.
 * The start button opens MainActivity and finishes this screen. Permission results come back
 * through the methods annotated with request code 300. The first location fix is written into
 * AppState and, when a user is cached, sent to the server.
 */
package com.community.games.app.activity

import android.Manifest
import android.app.ActionBar
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import android.widget.ViewFlipper
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.http.ServerApi
import com.community.games.app.service.CacheDataService
import com.community.games.app.service.SocketService
import com.community.games.pulgins.user.api.UserApi
import com.community.games.challenge.UrlUtil
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes
import com.yanzhenjie.permission.RationaleListener
import com.yanzhenjie.statusview.StatusUtils
import pw.calretec.utils_lib.app.BaseApplication
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PreferenceCache

class StartActivity : BaseActivity(R.layout.activity_start), GestureDetector.OnGestureListener, TencentLocationListener {

    private val bannerImages = intArrayOf(R.drawable.start_activity_one, R.drawable.start_activity_three, R.drawable.start_activity_two)
    /**
     * Built with this activity as its listener, so the only events it acts on are flings handled
     * by onFling below.
     */
    private val gestureDetector = GestureDetector(this)
    private val phonePermissions = arrayOf(Manifest.permission.READ_PHONE_STATE)

    private val locationManager by lazy { TencentLocationManager.getInstance(this) }
    /**
     * Created lazily on the first call to requestLocationUpdates in requestPermissions.
     */
    private val locationRequest by lazy {
        val request: TencentLocationRequest = TencentLocationRequest.create()
        request.setRequestLevel(3)
        request
    }

    /**
     * Order matters: the clipboard is read first, so an invite's admin id is stored before
     * anything else runs. requestPermissions may click the start button at once on later launches,
     * which finishes the activity before the banners are added.
     */
    override fun onInitViewsAndData() {
        supportActionBar?.hide()
        StatusUtils.setFullToStatusBar(this)
        checkClipboard()
        startService(Intent(context, CacheDataService::class.java))
        startService(Intent(context, SocketService::class.java))
        findViewById<Button>(R.id.btn_start).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        requestPermissions()
        setupBannerImages()
    }

    /**
     * Adds one full-size page per drawable, in array order. onFling treats child index 2 as the
     * last page, which matches the three entries here.
     */
    fun setupBannerImages() {
        for (i in bannerImages.indices) {
            val imageView = ImageView(this)
            imageView.setImageResource(bannerImages[i])
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            findViewById<ViewFlipper>(R.id.flipper_main).addView(imageView, ActionBar.LayoutParams(-1, -1))
        }
    }

    override fun onDown(e: MotionEvent?) = false
    override fun onShowPress(e: MotionEvent?) = Unit

    override fun onSingleTapUp(e: MotionEvent?) = false
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) = false
    /**
     * Only a horizontal travel over 120 px counts. For example, x going from 400 to 200 (−200)
     * moves forward, 100 to 300 (+200) moves back, and 100 to 180 (+80) does nothing. Every fling
     * is reported as consumed.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (e2!!.x - e1!!.x > 120) {
            val rInAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_in)
            val rOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_out)
            // Going back from any page but the first hides the start button; on the first page
            // only a toast is shown.
            if (findViewById<ViewFlipper>(R.id.flipper_main).displayedChild != 0) {
                findViewById<Button>(R.id.btn_start).visibility = View.GONE
                findViewById<ViewFlipper>(R.id.flipper_main).inAnimation = rInAnim
                findViewById<ViewFlipper>(R.id.flipper_main).outAnimation = rOutAnim
                findViewById<ViewFlipper>(R.id.flipper_main).showPrevious()
            } else
                Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show()
            return true
        }
        if (e2.x - e1.x < -120) {
            val lInAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in)
            val lOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_out)
            // Going forward shows the next page. Once that page is the last one, the start button
            // reappears after 600 ms. Swiping forward again on the last page acts like tapping the
            // button.
            if (findViewById<ViewFlipper>(R.id.flipper_main).displayedChild != 2) {
                findViewById<ViewFlipper>(R.id.flipper_main).inAnimation = lInAnim
                findViewById<ViewFlipper>(R.id.flipper_main).outAnimation = lOutAnim
                findViewById<ViewFlipper>(R.id.flipper_main).showNext()
                if (findViewById<ViewFlipper>(R.id.flipper_main).displayedChild == 2) {
                    Handler().postDelayed({ findViewById<Button>(R.id.btn_start).visibility = View.VISIBLE }, 600)
                }
            } else
                findViewById<Button>(R.id.btn_start).performClick()
            return true
        }
        return true
    }

    override fun onLongPress(e: MotionEvent?) = Unit

    /**
     * Any touch stops automatic flipping before the event is passed to the gesture detector.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        findViewById<ViewFlipper>(R.id.flipper_main).stopFlipping()
        return gestureDetector.onTouchEvent(event)
    }

    fun requestPermissions() {
        // The permission request runs asynchronously. Its results arrive later through
        // getPermissionYes or getPermissionNo, matched by request code 300, so the location and
        // first-launch steps below run without waiting for them.
        AndPermission.with(BaseApplication.getInstance()!!)
            .requestCode(300)
            .permission(Permission.LOCATION, Permission.STORAGE, Permission.CAMERA, phonePermissions)
            .callback(this)
            .rationale(RationaleListener { _, rationale -> showMessageDialog(title = "提示", text = "请您务必同意我们使用一些权限，否则部分功能将无法正常使用！", okText = context!!.getString(R.string.permission_resume), okClickListener = { rationale.resume() }, cancelText = context!!.getString(R.string.permission_cancel), cancelClickListener = { rationale.cancel() }) })
            .start()
        // The return code is logged only; no code path retries registration.
        when (locationManager.requestLocationUpdates(locationRequest, this)) {
            0 -> Logger.logInfo("成功注册监听器", "location")
            1 -> Logger.logInfo("设备缺少使用腾讯定位服务需要的基本条件", "location")

            2 -> Logger.logInfo("manifest 中配置的 key 不正确", "location")

            3 -> Logger.logInfo("自动加载libtencentloc.so失败", "location")

            else -> Logger.logInfo("定位失败，未知错误！", "location")
        }
        // Only the very first launch shows the intro pages; later launches go straight on
        if (PreferenceCache["IS_ONE_OPEN"].isNullOrEmpty()) {
            ServerApi.requestCompanyInfo()
            PreferenceCache.put("IS_ONE_OPEN", "no")
        } else {
            // This tap opens MainActivity and finishes this activity straight away, skipping the
            // intro pages.
            findViewById<Button>(R.id.btn_start).performClick()
        }
    }

    @PermissionYes(300)
    private fun getPermissionYes(grantedPermissions: List<String>) {
        Logger.logInfo("权限申请成功！")
    }

    @PermissionNo(300)
    private fun getPermissionNo(data: List<String>) {
        // Request code 400 identifies the app settings dialog. Its execute or cancel is tied to
        // the two buttons of the dialog below.
        val settingService = AndPermission.defineSettingDialog(this, 400)
        // The denied list is checked against each requested group; overlap with any group is
        // enough to show the dialog.
        val isLocationPermission = data.intersect(Permission.LOCATION.toList())
        val isStoragePermission = data.intersect(Permission.STORAGE.toList())
        val isCameraPermission = data.intersect(Permission.CAMERA.toList())
        val isPhonePermission = data.intersect(phonePermissions.toList())
        if (isLocationPermission.isNotEmpty() || isStoragePermission.isNotEmpty() || isCameraPermission.isNotEmpty() || isPhonePermission.isNotEmpty()) {
            showMessageDialog(title = "权限申请失败", text = "您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！", okText = "好，去设置", okClickListener = { settingService.execute() }, cancelText = "取消", cancelClickListener = { settingService.cancel() })
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) = Unit

    /**
     * Only error code 0 is handled. Latitude goes into AppState.scaleY and longitude into
     * AppState.scaleX, with 0.0 for a null location. Updates are removed only after the address is
     * sent for a cached user, so with no user they keep arriving and keep overwriting AppState.
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        if (error == 0) {
            AppState.scaleY = location?.latitude ?: 0.0
            AppState.scaleX = location?.longitude ?: 0.0
            AppCacheKeys.UserCache.getUser()?.let {
                UserApi.updateAddress(it.userID.toString(), location!!.province, location.city, location.district)
                locationManager.removeUpdates(this)
            }
        }
    }

    // Picks up an invite link from the clipboard and stores its promotion code and admin id
    fun checkClipboard() {
        try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val primaryClip = cm.primaryClip
            if ((primaryClip?.itemCount ?: 0) > 0) {
                // Appending "" turns a null text into the string "null", which fails the contains
                // check, so an empty clip is skipped.
                val data = primaryClip?.getItemAt(0)?.text?.toString() + ""
                if (data.contains("invite.example")) {
                    val code = UrlUtil.parseQuery(UrlUtil.extractQuery(data))
                    // Both spellings of the key are accepted; the camel-case one wins when both
                    // are present.
                    val adminId = code.get("adminId") ?: code.get("adminid")
                    code.get("tgcode")?.let { AppState.label = it.toString() }
                    // A null or zero adminId leaves the stored admin id and location untouched.
                    if (adminId != null && adminId.toInt() != 0) {
                        AppCacheKeys.LocationCache.clearLocation()
                        // The cached location is cleared before the new admin id is stored. A
                        // non-numeric value throws in toInt and ends up in the catch below.
                        AppState.adminId = adminId!!.toInt()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while reading or parsing the clipboard is printed and ignored, and
            // launch continues.
            e.printStackTrace()
        }
    }
}
