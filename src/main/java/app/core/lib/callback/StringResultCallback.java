/*
 * Receives a raw string result or an error message.
 */
package app.core.lib.callback;

public interface StringResultCallback {
    void onSuccess(String res);

    void onError(String err);
}
