/*
 * Receives a single parsed JSON record or an error message.
 */
package app.core.lib.callback;

import net.norbenix.util.JsonData;

public interface JsonCallback {
    void onSuccess(JsonData res);

    void onError(String err);
}
