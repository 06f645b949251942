/*
 * Stand-in for OkGo's com.lzy.okgo.request.base.Request (com.lzy.net:okgo is not served here):
 * params(HttpParams) and execute(callback). The call runs on okhttp3's dispatcher; onStart,
 * onSuccess and onError are delivered on the main thread. A non-2xx status, an IOException or a
 * failure while converting the body reaches onError.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
        }
        return (R) this;
    }

    protected abstract okhttp3.Request build();

    public void execute(final AbsCallback<T> callback) {
        MAIN.post(() -> callback.onStart(this));
        CLIENT.newCall(build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<T>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T body = callback.convertResponse(response);
                    MAIN.post(() -> callback.onSuccess(new Response<T>(body, null)));
                } catch (Throwable e) {
                    MAIN.post(() -> callback.onError(new Response<T>(null, e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
