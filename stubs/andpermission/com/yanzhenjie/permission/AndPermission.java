// Stand-in for the AndPermission library (com.yanzhenjie.permission): only the members this app calls,
// written from its calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class AndPermission {
    private AndPermission() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /** execute opens this app's settings page for a result with the given request code. */
    public static SettingService defineSettingDialog(final Activity activity, final int requestCode) {
        return new SettingService() {
            @Override
            public void execute() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void cancel() {
            }
        };
    }
}
