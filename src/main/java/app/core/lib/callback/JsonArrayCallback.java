package app.core.lib.callback;

import java.util.List;

import net.norbenix.util.AnimatorConfig;

public interface JsonArrayCallback {
    void onSuccess(List<AnimatorConfig> res);

    void onError(String err);
}
