/*
 * Stand-in for the Album image picker (com.yanzhenjie.album): only the members this app calls,
 * written from its calls. It shows no gallery: it answers with the image a run or a test has put
 * in Album.pickedImage, and with nothing (cancelled) while that is null.
 */
package com.yanzhenjie.album;

import android.content.Context;

public class Album {
    /** The path of the image the next pick answers with; null answers as cancelled. */
    public static String pickedImage;

    /** Starts a picker that can pick from images and videos. */
    public static Choice album(Context context) {
        return new Choice();
    }
}
