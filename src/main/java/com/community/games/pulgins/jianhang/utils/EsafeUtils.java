/*
 * Keeps one shared eSafeLib, created on the first request. It encrypts outgoing text with a
 * ParamEncryptor built from eSafeKey on each call.
 */
package com.community.games.pulgins.jianhang.utils;

import android.content.Context;

import ccb.param.crypto.ParamEncryptor;
import com.ccb.crypto.tp.tool.eSafeLib;

/**
 * 安全帮帮组件工具
 */
public class EsafeUtils {
    /** 安全帮帮组件密钥 */
    public static final String eSafeKey = "";

    private static eSafeLib eSafe;

    /**
     * 安全帮帮组件（全局一个）
     */
    public static synchronized eSafeLib getESafeLib(Context context) {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (eSafe == null) {
            eSafe = new eSafeLib();
        }
        return eSafe;
    }

    /**
     * 加密上送报文
     */
    public static String makeESafeData(Context context, String data) {
        return new ParamEncryptor(eSafeKey).encrypt(data);
    }
}
