/*
 * Picks a device identifier: the telephony device id when it can be read, otherwise the
 * Settings.Secure ANDROID_ID.
 */
package com.community.games.pulgins.jianhang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息工具
 */
public class DeviceUtils {

    /**
     * 设备标识：手机的设备号（需读取手机状态权限），取不到时用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Covers both a thrown exception and a device id that came back null or empty.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
