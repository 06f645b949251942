/*
 * Reads the platform's status bar height in pixels, returning 0 when the system dimension resource
 * cannot be found.
 */
package app.common.ui.statusbar;

import android.content.Context;

public class StatusBarUtils {

    /**
     * 状态栏高度(px)，取系统的 status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
