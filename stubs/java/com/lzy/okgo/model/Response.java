/*
 * Stand-in for OkGo's com.lzy.okgo.model.Response (com.lzy.net:okgo is not served here): what a
 * callback receives; body() is the converted body (null on error), getException() why it failed.
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
