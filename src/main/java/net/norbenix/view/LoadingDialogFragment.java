/*
 * Shows the dialog_loading layout in a dialog with no title bar and a see-through window, so only
 * the layout's own content appears. show keeps the tag and then delegates. Both show and dismiss
 * drop an IllegalStateException, so a call made after the host has saved its state does nothing
 * instead of failing.
 */
package net.norbenix.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.norbenix.R;

public class LoadingDialogFragment extends DialogFragment {
    private String tag;

    public LoadingDialogFragment() {
        super();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            // 状态已保存后关闭时忽略异常
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal is requested here because the dialog's content view is not yet set, and a
        // window feature must be requested before that happens.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置透明背景
        return inflater.inflate(R.layout.dialog_loading, null);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            this.tag = tag;
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // 状态已保存后显示时忽略异常
        }

    }
}
