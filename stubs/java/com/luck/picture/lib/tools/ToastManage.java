/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.tools.ToastManage (not served here):
 * the one call the app makes, a short toast.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastManage {

    public static void s(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
