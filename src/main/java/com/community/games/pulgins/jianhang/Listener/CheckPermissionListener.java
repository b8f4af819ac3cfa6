/*
 * Callbacks for a permission check, each keyed by request code: granted, denied, or the raw
 * results passed on.
 */
package com.community.games.pulgins.jianhang.Listener;

/**
 * 权限检查回调
 */
public interface CheckPermissionListener {
    void onPermissionGranted(int requestCode);

    void onPermissionDeny(int requestCode);

    void onPermissionRequestResult(int requestCode, String[] permissions, int[] grantResults);
}
