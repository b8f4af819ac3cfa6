// Stand-in for the AndPermission library (com.yanzhenjie.permission): only the members this app calls,
// written from its calls.
package com.yanzhenjie.permission;

/** Opens this app's page in the system settings, or does nothing. */
public interface SettingService {
    void execute();

    void cancel();
}
