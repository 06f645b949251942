/*
 * Stand-in for OkGo's com.lzy.okgo.callback.StringCallback (com.lzy.net:okgo is not served here):
 * the body as a string.
 */
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
