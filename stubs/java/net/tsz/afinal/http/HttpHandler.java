/*
 * Stand-in for afinal's net.tsz.afinal.http.HttpHandler (not served here): a running download;
 * stop() cancels it, and its callback is told nothing more.
 */
package net.tsz.afinal.http;

import okhttp3.Call;

public class HttpHandler {

    private final Call call;
    private volatile boolean stopped;

    public HttpHandler(Call call) {
        this.call = call;
    }

    public void stop() {
        stopped = true;
        call.cancel();
    }

    public boolean isStopped() {
        return stopped;
    }
}
