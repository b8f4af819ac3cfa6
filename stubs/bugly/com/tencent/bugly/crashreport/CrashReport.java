/*
 * Stand-in for the Bugly crash reporting SDK (com.tencent.bugly.crashreport): only the members this
 * app calls, written from its calls. It sends nothing anywhere: on an uncaught exception it tells
 * the app's CrashHandleCallback, then hands the exception on to the handler that was there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class CrashReport {
    /** The crash type handed to the callback for an exception thrown in Java (or Kotlin) code. */
    private static final int CRASH_TYPE_JAVA = 0;

    private static CrashHandleCallback callback;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean installed;

    /**
     * Starts watching for uncaught exceptions; a later call only swaps the callback. The app id
     * and the debug switch are for the reporting service and are not used here.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        callback = strategy == null ? null : strategy.crashHandleCallback;
        if (!installed) {
            installed = true;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(CrashReport::onUncaughtException);
        }
    }

    private static void onUncaughtException(Thread thread, Throwable e) {
        try {
            CrashHandleCallback current = callback;
            if (current != null) {
                StringWriter stack = new StringWriter();
                e.printStackTrace(new PrintWriter(stack));
                current.onCrashHandleStart(CRASH_TYPE_JAVA, e.getClass().getName(), e.getMessage(), stack.toString());
            }
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, e);
            }
        }
    }

    /** How crashes are to be reported. */
    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            this.crashHandleCallback = crashHandleCallback;
        }
    }

    /**
     * Told of a crash before it is reported; the map it returns holds extra fields for the report.
     */
    public abstract static class CrashHandleCallback {
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);
    }
}
