/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle.download;

public interface Download {

    interface ProgressBar {
        /** progress is the percent written, current the bytes written, total the file's length (-1 if unknown). */
        void onProgress(int progress, long current, long total);
    }
}
