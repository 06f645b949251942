/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (not served here): what FinalHttp tells,
 * on the main thread, about a download: progress (count = total bytes or -1 when unknown, current =
 * bytes so far), success, or failure (errorNo = HTTP status, 0 for an I/O error).
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
