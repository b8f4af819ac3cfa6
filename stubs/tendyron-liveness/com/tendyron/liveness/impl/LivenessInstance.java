// Stand-in for the Tendyron liveness (face check) SDK (com.tendyron.liveness.impl): getInstance()
// gives the face check. No camera check can be had here, so it answers as when the user backs out
// of the check: no screen opens; on the main thread the activity's onActivityResult gets the
// request code with RESULT_CANCELED and no data, and there are no result images.
// Only the members this app calls, written from its calls.
package com.tendyron.liveness.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LivenessInstance implements LivenessInterface {
    private static final LivenessInstance instance = new LivenessInstance();

    public static LivenessInterface getInstance() {
        return instance;
    }

    @Override
    public int[] getSequences(int count) {
        return new int[count];
    }

    @Override
    public void startLivenessActivityForResult(final Activity activity, final int requestCode, int mode, boolean flag, int[] passRate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public List<byte[]> getLivenessResultImages(Intent data, int quality) {
        return new ArrayList<byte[]>();
    }

    @Override
    public String getLivenessErrorMessage(int resultCode) {
        return "cancelled";
    }
}
