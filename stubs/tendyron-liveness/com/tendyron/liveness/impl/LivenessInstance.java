// Stand-in for the Tendyron liveness (face check) SDK (com.tendyron.liveness.impl): getInstance()
// gives the face check. No camera check can be had here, so no screen opens: on the main thread the
// activity's onActivityResult gets the request code with RESULT_OK and the face image a run or a test
// has put in LivenessInstance.faceImage as the result image (as is, whatever quality is asked), or,
// while that is null, RESULT_CANCELED with no data and no result images, as when the user backs out.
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
    private static final String IMAGE = "com.tendyron.liveness.image";

    /** The face image the next check answers with; null answers as cancelled. */
    public static byte[] faceImage;

    public static LivenessInterface getInstance() {
        return instance;
    }

    @Override
    public int[] getSequences(int count) {
        return new int[count];
    }

    @Override
    public void startLivenessActivityForResult(final Activity activity, final int requestCode, int mode, boolean flag, int[] passRate) {
        final Intent data = faceImage == null ? null : new Intent().putExtra(IMAGE, faceImage);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public List<byte[]> getLivenessResultImages(Intent data, int quality) {
        List<byte[]> images = new ArrayList<byte[]>();
        if (data != null && data.getByteArrayExtra(IMAGE) != null) {
            images.add(data.getByteArrayExtra(IMAGE));
        }
        return images;
    }

    @Override
    public String getLivenessErrorMessage(int resultCode) {
        return "cancelled";
    }
}
