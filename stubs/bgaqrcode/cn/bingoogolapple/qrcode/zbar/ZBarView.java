/*
 * Stand-in for the BGAQRCode scanner library (cn.bingoogolapple.qrcode): only the members this app
 * calls, written from its calls. It opens no camera; a scan result reaches the delegate when one is
 * handed to ZBarView.handleResult.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** The scanner view. It reads no codes itself: a run or a test hands it what was scanned. */
public class ZBarView extends QRCodeView {
    public ZBarView(Context context) {
        super(context);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Passes a scanned text (or null, for a code that could not be read) on to the delegate. */
    public void handleResult(String result) {
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }
}
