/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle.download;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.RequestMethod;

public final class UrlDownload {

    private UrlDownload() {
    }

    /** A GET whose body is written to directory/fileName. */
    public static final class Api extends Request {

        private String mDirectory;
        private String mFileName;
        private Download.ProgressBar mProgressBar;

        public Api(String url) {
            super(url, RequestMethod.GET);
        }

        public Api directory(String directory) {
            mDirectory = directory;
            return this;
        }

        public Api fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Api onProgress(Download.ProgressBar progressBar) {
            mProgressBar = progressBar;
            return this;
        }

        public void perform(Callback callback) {
            enqueueDownload(mDirectory, mFileName, mProgressBar, callback);
        }
    }
}
