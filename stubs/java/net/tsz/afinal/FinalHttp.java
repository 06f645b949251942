/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp (not served here): download(url, target, resume,
 * callback) over okhttp3, writing to target (with resume, an existing target is continued with a
 * Range request when the server answers 206). Progress (at most once a second, and at the end),
 * success and failure reach the callback on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int timeout = 10000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public HttpHandler download(String url, String target, boolean isResume, final AjaxCallBack<File> callback) {
        final File file = new File(target);
        final long existing = isResume && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (existing > 0) {
            request.header("Range", "bytes=" + existing + "-");
        }
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        final Call call = client.newCall(request.build());
        final HttpHandler handler = new HttpHandler(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(() -> callback.onFailure(e, 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        deliver(() -> callback.onFailure(new IOException("HTTP " + code), code, response.message()));
                        return;
                    }
                    boolean append = response.code() == 206;
                    long done = append ? existing : 0;
                    long length = response.body().contentLength();
                    final long count = length < 0 ? -1 : done + length;
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long lastReport = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport >= 1000) {
                                lastReport = now;
                                final long current = done;
                                deliver(() -> callback.onLoading(count, current));
                            }
                        }
                    }
                    final long current = done;
                    deliver(() -> callback.onLoading(count, current));
                    deliver(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    deliver(() -> callback.onFailure(e, 0, e.getMessage()));
                } finally {
                    response.close();
                }
            }

            private void deliver(Runnable runnable) {
                MAIN.post(() -> {
                    if (!handler.isStopped()) {
                        runnable.run();
                    }
                });
            }
        });
        return handler;
    }
}
