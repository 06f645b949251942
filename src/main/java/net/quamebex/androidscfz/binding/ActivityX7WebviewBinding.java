package net.quamebex.androidscfz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import net.quamebex.scsygov.R;

/**
 * A view binding class for the layout <code>activity_x7webview.xml</code>.
 */
public final class ActivityX7WebviewBinding {
  /**
   * The layout root must be a LinearLayout. bind casts it unchecked, so any other root type throws
   * ClassCastException.
   */
  private final LinearLayout rootView;

  public final RelativeLayout rlTop;

  public final BridgeWebView webView;

  private ActivityX7WebviewBinding(LinearLayout rootView, RelativeLayout rlTop,
      BridgeWebView webView) {
    this.rootView = rootView;
    this.rlTop = rlTop;
    this.webView = webView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout <code>activity_x7webview.xml</code>.
   * @param inflater accepts a {@link LayoutInflater} to do the layout inflating of the view
   * @return a newly inflated {@link ActivityX7WebviewBinding} instance
   */
  public static ActivityX7WebviewBinding inflate(LayoutInflater inflater) {
    // With a null parent, the XML root's layout params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout <code>activity_x7webview.xml</code>.
   * @param inflater accepts a {@link LayoutInflater} to do the layout inflating of the view
   * @param parent a {@link ViewGroup} to attach the newly inflated view
   * @param attachToParent a flag that indicates whether this view should be added to the parent
   *                       group
   * @return a newly inflated {@link ActivityX7WebviewBinding} instance
   */
  public static ActivityX7WebviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so the returned root is the
    // inflated layout. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_x7webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gets the Binding implementation of this View.
   * @param rootView is the Root view for this {@link ActivityX7WebviewBinding} instance
   * @return an instance of {@link ActivityX7WebviewBinding} to access the views in the Root view
   */
  public static ActivityX7WebviewBinding bind(View rootView) {
    int id;
    // Lookups run in field order, so if both views are absent, only rlTop is named. The id is
    // stored before each lookup for the error message.
    missingId: {
      id = R.id.rlTop;
      RelativeLayout rlTop = (RelativeLayout) rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.webView;
      BridgeWebView webView = (BridgeWebView) rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityX7WebviewBinding((LinearLayout) rootView, rlTop, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
