/*
 * Stand-in for the Durban image cropper (com.yanzhenjie.durban): only the members this app calls,
 * written from its calls. It shows no crop screen: it answers at once with its input images, as a
 * successful result to the activity's onActivityResult under the request code given.
 */
package com.yanzhenjie.durban;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class Durban {
    private static final String KEY_OUTPUT_IMAGE_LIST = "KEY_OUTPUT_IMAGE_LIST";

    private final Activity activity;
    private final ArrayList<String> inputPaths = new ArrayList<>();
    private String title;
    private float aspectRatioX;
    private float aspectRatioY;
    private int requestCode;

    private Durban(Activity activity) {
        this.activity = activity;
    }

    public static Durban with(Activity activity) {
        return new Durban(activity);
    }

    public Durban title(String title) {
        this.title = title;
        return this;
    }

    public Durban inputImagePaths(String... paths) {
        inputPaths.addAll(Arrays.asList(paths));
        return this;
    }

    /** The width to height of the crop box; nothing is cropped here. */
    public Durban aspectRatio(float x, float y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public Durban requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * "Crops" the images: the activity gets RESULT_OK and the input paths, read back with
     * parseResult. onActivityResult is protected, so it is reached by reflection.
     */
    public void start() {
        Intent result = new Intent();
        result.putStringArrayListExtra(KEY_OUTPUT_IMAGE_LIST, inputPaths);
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, result);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cropped images' paths from a crop result. */
    public static ArrayList<String> parseResult(Intent intent) {
        return intent.getStringArrayListExtra(KEY_OUTPUT_IMAGE_LIST);
    }
}
