/*
 * Stand-in for the BGAQRCode scanner library (cn.bingoogolapple.qrcode): only the members this app
 * calls, written from its calls. It opens no camera; a scan result reaches the delegate when one is
 * handed to ZBarView.handleResult.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view in place of the camera preview and its scan box. */
public class QRCodeView extends View {
    protected Delegate delegate;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    // The camera, scan-box and scanning calls, known to the app only by their short names:
    // QRCodeViewActivity calls c(), a() and e() as it starts, d() as it stops, i(), h() and f()
    // as it is destroyed, e() to scan again after an empty result and f() after a good one. With
    // no camera here, none of them has anything to do.

    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void h() {
    }

    public void i() {
    }

    /** Told what a scan found, or that the camera could not be opened. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
