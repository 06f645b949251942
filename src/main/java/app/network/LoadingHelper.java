/*
 * Keeps at most one loading dialog in a static field: show dismisses any earlier dialog first, and
 * dismiss always clears the reference.
 */
package app.network;

import android.content.Context;

/**
 * 处理中的提示框，同一时间只显示一个
 */
public class LoadingHelper {
    private static LoadingDialog dialog;

    public static void show(Context context, String title) {
        dismiss();
        dialog = new LoadingDialog(context, title);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
