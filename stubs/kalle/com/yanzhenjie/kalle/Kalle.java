/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls. Requests go over java.net.HttpURLConnection on a background
 * thread; callbacks arrive on the Android main thread.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.download.UrlDownload;
import com.yanzhenjie.kalle.simple.Callback;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Kalle {

    static KalleConfig sConfig = KalleConfig.newBuilder().build();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Kalle");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Requests on the background threads, counted until their last callback is posted. Not the
     * library's: it lets the tests' harness wait until no answer is still on its way.
     */
    static final AtomicInteger RUNNING = new AtomicInteger();

    private Kalle() {
    }

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url);
    }

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url);
    }

    public static final class Download {
        private Download() {
        }

        public static UrlDownload.Api get(String url) {
            return new UrlDownload.Api(url);
        }
    }

    /** Runs the request off the main thread and hands the converted response to the callback. */
    static <S, F> void perform(final Request request, final Callback<S, F> callback) {
        post(callback::onStart);
        execute(() -> {
            try {
                Type[] types = types(callback);
                Response response = request.execute();
                SimpleResponse<S, F> result;
                try {
                    result = sConfig.mConverter.convert(types[0], types[1], response, false);
                } finally {
                    response.body().close();
                }
                post(() -> callback.onResponse(result));
            } catch (Exception e) {
                post(() -> callback.onException(e));
            }
            post(callback::onEnd);
        });
    }

    /** Runs the request off the main thread and writes its body to directory/fileName. */
    static void download(final Request request, final String directory, final String fileName,
                         final com.yanzhenjie.kalle.download.Download.ProgressBar progressBar,
                         final com.yanzhenjie.kalle.download.Callback callback) {
        post(callback::onStart);
        execute(() -> {
            try {
                Response response = request.execute();
                File file = new File(directory, fileName);
                try {
                    if (response.code() < 200 || response.code() > 299) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    file.getParentFile().mkdirs();
                    ResponseBody body = response.body();
                    long total = body.mLength;
                    long current = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.mStream; OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            int progress = total > 0 ? (int) (current * 100 / total) : 0;
                            if (progressBar != null && progress != last) {
                                last = progress;
                                final long bytes = current;
                                post(() -> progressBar.onProgress(progress, bytes, total));
                            }
                        }
                    }
                } finally {
                    response.body().close();
                }
                String path = file.getAbsolutePath();
                post(() -> callback.onFinish(path));
            } catch (Exception e) {
                post(() -> callback.onException(e));
            }
            post(callback::onEnd);
        });
    }

    /** Runs the task on a background thread, counted in RUNNING until it ends. */
    private static void execute(Runnable task) {
        RUNNING.incrementAndGet();
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    /**
     * The success and failure types are the type arguments the callback's class gives its
     * superclass; one that is not a class or parameterized type (a type variable) reads as String.
     */
    private static Type[] types(Object callback) {
        Type[] types = {String.class, String.class};
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
            for (int i = 0; i < types.length && i < arguments.length; i++) {
                if (arguments[i] instanceof Class || arguments[i] instanceof ParameterizedType) {
                    types[i] = arguments[i];
                }
            }
        }
        return types;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
