// Stand-in for the AndPermission library (com.yanzhenjie.permission): only the members this app calls,
// written from its calls.
package com.yanzhenjie.permission;

/** Called before asking again for permissions the user already refused once. */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
