/*
 * Stand-in for the Album image picker (com.yanzhenjie.album): only the members this app calls,
 * written from its calls. It shows no gallery: it answers with the image a run or a test has put
 * in Album.pickedImage, and with nothing (cancelled) while that is null.
 */
package com.yanzhenjie.album;

import java.util.ArrayList;

/** A picker for one file. */
public class SingleWrapper {
    private boolean camera;
    private Action<ArrayList<AlbumFile>> onResult;

    /** Whether the picker offers to take a new photo; there is no camera here. */
    public SingleWrapper camera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public SingleWrapper onResult(Action<ArrayList<AlbumFile>> onResult) {
        this.onResult = onResult;
        return this;
    }

    /** Picks at once: the result is Album.pickedImage, if set. Nothing is called on a cancel. */
    public void start() {
        if (Album.pickedImage != null && onResult != null) {
            ArrayList<AlbumFile> picked = new ArrayList<>();
            picked.add(new AlbumFile(Album.pickedImage));
            onResult.onAction(picked);
        }
    }
}
