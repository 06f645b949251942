/*
 * Shows a dialog with no title bar on a transparent window, using a circular loading layout and
 * the given text. Touches outside it do not close it, but the back key does.
 */
package app.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.quamebex.scsygov.R;

public class LoadingDialog extends Dialog {
    private TextView stateText;
    public LoadingDialog(Context context,String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dialog_loading_circle);
        // The layout must contain a view with id tv_dialog_state, because the title is written
        // into it.
        stateText = (TextView) findViewById(R.id.tv_dialog_state);
        stateText.setText(title);
    }
}
