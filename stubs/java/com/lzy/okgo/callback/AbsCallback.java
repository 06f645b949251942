/*
 * Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback (com.lzy.net:okgo is not served here):
 * the base of StringCallback and FileCallback. convertResponse turns the okhttp3 response into T
 * on the network thread; the other methods run on the main thread.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }
}
