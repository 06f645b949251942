/*
 * Receives either a parsed list of JSON records or an error message.
 */
package app.core.lib.callback;

import java.util.List;

import net.norbenix.util.JsonData;

public interface JsonArrayCallback {
    void onSuccess(List<JsonData> res);

    void onError(String err);
}
