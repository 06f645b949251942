package net.quamebex.androidscfz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import net.quamebex.scsygov.R;

/**
 * A view binding class for the layout <code>fragment_x5_webview.xml</code>.
 */
public final class FragmentX5WebviewBinding {
  /**
   * The layout root must be a LinearLayout. bind casts it unchecked, so any other root type throws
   * ClassCastException.
   */
  private final LinearLayout rootView;

  /**
   * Bound from the included view with id iv_load. Its container is the overlay that
   * WebViewFragment shows while a page loads.
   */
  public final LoadingBinding loading;

  /**
   * ivNetError is used before the first page finishes, and ivNetErrorAlt after it.
   */
  public final ImageView ivNetError;

  public final ImageView ivNetErrorAlt;

  public final BridgeWebView webView;

  private FragmentX5WebviewBinding(LinearLayout rootView, LoadingBinding loading,
      ImageView ivNetError, ImageView ivNetErrorAlt, BridgeWebView webView) {
    this.rootView = rootView;
    this.loading = loading;
    this.ivNetError = ivNetError;
    this.ivNetErrorAlt = ivNetErrorAlt;
    this.webView = webView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout <code>fragment_x5_webview.xml</code>.
   * @param inflater accepts a {@link LayoutInflater} to do the layout inflating of the view
   * @param parent a {@link ViewGroup} to attach the newly inflated view
   * @param attachToParent a flag that indicates whether this view should be added to the parent
   *                       group
   * @return a newly inflated {@link FragmentX5WebviewBinding} instance
   */
  public static FragmentX5WebviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached and then added by hand. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_x5_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gets the Binding implementation of this View.
   * @param rootView is the Root view for this {@link FragmentX5WebviewBinding} instance
   * @return an instance of {@link FragmentX5WebviewBinding} to access the views in the Root view
   */
  public static FragmentX5WebviewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_load;
      View iv_load = rootView.findViewById(id);
      if (iv_load == null) {
        break missingId;
      }
      // LoadingBinding.bind throws its own NullPointerException, naming iv or progressbar, before
      // ivNetError is ever checked.
      LoadingBinding loading = LoadingBinding.bind(iv_load);

      id = R.id.iv_net_error;
      ImageView ivNetError = (ImageView) rootView.findViewById(id);
      if (ivNetError == null) {
        break missingId;
      }

      id = R.id.iv_net_error_a;
      ImageView ivNetErrorAlt = (ImageView) rootView.findViewById(id);
      if (ivNetErrorAlt == null) {
        break missingId;
      }

      id = R.id.webView;
      BridgeWebView webView = (BridgeWebView) rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentX5WebviewBinding((LinearLayout) rootView, loading, ivNetError,
          ivNetErrorAlt, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
