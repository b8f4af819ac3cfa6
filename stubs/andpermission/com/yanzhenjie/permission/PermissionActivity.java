// Stand-in for the AndPermission library (com.yanzhenjie.permission): only the members this app calls,
// written from its calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity, declared in the manifest and showing nothing, through which a request made from a
 * context that is not an activity asks Android; it hands the answer to that request and finishes.
 */
public class PermissionActivity extends Activity {
    private static final String PERMISSIONS = "permissions";
    private static Request request;

    static void ask(Context context, List<String> permissions, Request request) {
        PermissionActivity.request = request;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PERMISSIONS, permissions.toArray(new String[0])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (state == null) ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        Request asked = request;
        request = null;
        finish();
        if (asked != null) asked.answered(denied);
    }
}
