/*
 * Holds one application-wide OCR key pair and stamps it, with scan options, onto the caller's
 * Intent. ocrService has to run before either startScan method, because each copies the key and
 * secret held at that moment. The startScan methods only fill extras; the caller starts the scan
 * activity and reads its result. The result methods log a code other than RESULT_OK and read
 * nothing from data.
 */
package com.community.games.pulgins.jianhang.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tendyron.ocrlib.impl.OcrlibInterface;

/**
 * 证件识别服务（全局一个）：ocrService 设置应用的识别密钥，startScan* 把密钥和识别参数放进打开扫描页的
 * Intent，Scan*ActivityResult 接收扫描页的结果（识别内容在 com.tendyron.ocrlib.* 附加数据里，由调用方读取）。
 */
public class OcrlibInterfaceImpl implements OcrlibInterface {
    private static final String TAG = "OcrlibInterfaceImpl";
    private static OcrlibInterfaceImpl instance;

    private final Context context;
    private String appKey = "";
    private String appSecret = "";

    private OcrlibInterfaceImpl(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized OcrlibInterfaceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new OcrlibInterfaceImpl(context);
        }
        return instance;
    }

    @Override
    public void ocrService(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public void startScanIDCardActivity(Intent intent, int side, int quality) {
        intent.putExtra("com.tendyron.ocrlib.appkey", appKey);
        intent.putExtra("com.tendyron.ocrlib.appsecret", appSecret);
        intent.putExtra("com.tendyron.ocrlib.side", side);
        intent.putExtra("com.tendyron.ocrlib.quality", quality);
    }

    @Override
    public void startScanBankCardActivity(Intent intent) {
        intent.putExtra("com.tendyron.ocrlib.appkey", appKey);
        intent.putExtra("com.tendyron.ocrlib.appsecret", appSecret);
    }

    @Override
    public void ScanIDCardActivityResult(int resultCode, Intent data) {
        // RESULT_OK passes silently; any other code, such as a cancel, is only logged.
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "ID card scan ended without a result: " + resultCode);
        }
    }

    @Override
    public void ScanBankCardActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "bank card scan ended without a result: " + resultCode);
        }
    }
}
