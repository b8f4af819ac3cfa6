/*
 * Process-wide holder for one loading dialog, created lazily under a class lock.
 */
package com.community.games.pulgins.jianhang.utils;

import android.app.Dialog;

/**
 * 加载框工具（全局一个）
 */
public class LoadingDialogUtils {
    private static LoadingDialogUtils instance;
    private Dialog dialog;

    public static synchronized LoadingDialogUtils getInstance() {
        if (instance == null) {
            instance = new LoadingDialogUtils();
        }
        return instance;
    }

    /**
     * 关闭加载框（没有显示时什么也不做）
     */
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared whether or not the dialog was showing, so a later call never
        // dismisses a stale dialog.
        dialog = null;
    }
}
