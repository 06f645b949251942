package app.core.lib.callback;

import net.norbenix.util.AnimatorConfig;

public interface JsonCallback {
    void onSuccess(AnimatorConfig res);

    void onError(String err);
}
