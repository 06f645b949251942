/*
 * Stand-in for OkGo's com.lzy.okgo.OkGo (com.lzy.net:okgo is not served here): the two request
 * builders HttpHelper calls, OkGo.<T>post(url) and OkGo.<T>get(url). The HTTP itself goes through
 * okhttp3 (see request.base.Request).
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
