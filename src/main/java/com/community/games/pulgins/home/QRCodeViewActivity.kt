/*
 * Hosts a ZBarView scanner and registers this activity as its delegate. It calls the view's
 * methods in onStart, onStop and onDestroy. A non-empty scan result triggers a short vibration, is
 * returned to the caller under the "result" extra with result code 1000, and closes the screen. An
 * empty result shows a toast and calls e() again. A camera-open error requests the CAMERA
 * permission with request code 999.
 */
package com.community.games.pulgins.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.util.Log
import androidx.core.app.ActivityCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.community.games.R
import com.community.games.app.BaseActivity
import pw.calretec.utils_lib.util.Logger

class QRCodeViewActivity : BaseActivity(R.layout.qrcode_view_activity), QRCodeView.Delegate {
    override fun onDrawFinish() {
        super.onDrawFinish()
    }

    override fun onInitViewsAndData() {
        // Registering the delegate here is what routes scan results and camera errors to the two
        // callbacks below.
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).setDelegate(this)
    }

    override fun onStart() {
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).c()
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).a()
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).e()
        super.onStart()
    }

    override fun onStop() {
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).d()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).i()
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).h()
        findViewById<ZBarView>(R.id.qrcodeview_zbarview).f()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(s: String?) {
        if (s.isNullOrEmpty()) {
            Logger.showLongToast("")
            findViewById<ZBarView>(R.id.qrcodeview_zbarview).e()
        } else {
            vibrate2()
            findViewById<ZBarView>(R.id.qrcodeview_zbarview).f()
            val i = Intent()
            i.putExtra("result", s)
            // The caller recognizes a scan by result code 1000 and reads the decoded text from the
            // "result" string extra.
            setResult(1000, i)
            finish()
        }
    }

    /**
     * 震动 100 毫秒
     */
    private fun vibrate2() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100)
    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e("", "无相机权限,打开相机出错")
        // The grant or denial comes back to this activity tagged with request code 999.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 999)
    }
}
