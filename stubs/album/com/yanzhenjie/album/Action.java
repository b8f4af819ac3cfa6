/*
 * Stand-in for the Album image picker (com.yanzhenjie.album): only the members this app calls,
 * written from its calls. It shows no gallery: it answers with the image a run or a test has put
 * in Album.pickedImage, and with nothing (cancelled) while that is null.
 */
package com.yanzhenjie.album;

/** Handed the result of a pick. */
public interface Action<T> {
    void onAction(T result);
}
