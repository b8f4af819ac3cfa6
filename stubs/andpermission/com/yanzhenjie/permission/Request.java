// Stand-in for the AndPermission library (com.yanzhenjie.permission): only the members this app calls,
// written from its calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A permission request. start() checks each permission: when all are granted the callback's
 * @PermissionYes method gets them. Otherwise, from an Activity, Android is asked (after the rationale,
 * if one is set and Android says to show it), and the answer goes to that Activity's
 * onRequestPermissionsResult; from any other context Android is asked through PermissionActivity,
 * and the callback's @PermissionYes method gets them all when all are granted, its @PermissionNo
 * method the denied ones otherwise.
 */
public class Request {
    private final Context context;
    private int requestCode;
    private final List<String> permissions = new ArrayList<>();
    private Object callback;
    private RationaleListener rationaleListener;

    Request(Context context) {
        this.context = context;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String[]... groups) {
        for (String[] group : groups) permissions.addAll(Arrays.asList(group));
        return this;
    }

    public Request callback(Object callback) {
        this.callback = callback;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public void start() {
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            answer(PermissionYes.class, permissions);
        } else if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            boolean showRationale = false;
            for (String permission : denied) {
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            if (showRationale && rationaleListener != null) {
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    @Override
                    public void resume() {
                        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
                    }

                    @Override
                    public void cancel() {
                        answer(PermissionNo.class, denied);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
            }
        } else {
            PermissionActivity.ask(context, denied, this);
        }
    }

    /** The answer PermissionActivity got from Android: the permissions still denied. */
    void answered(List<String> denied) {
        if (denied.isEmpty()) answer(PermissionYes.class, permissions);
        else answer(PermissionNo.class, denied);
    }

    /** Calls the callback's methods carrying the annotation with this request code. */
    private void answer(Class<? extends Annotation> type, List<String> result) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                int code = annotation instanceof PermissionYes ? ((PermissionYes) annotation).value()
                        : annotation instanceof PermissionNo ? ((PermissionNo) annotation).value() : -1;
                if (annotation == null || code != requestCode) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(callback, result);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
