package net.quamebex.androidscfz.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.quamebex.scsygov.R;

/**
 * A view binding class for the loading view included in <code>fragment_x5_webview.xml</code>.
 */
public final class LoadingBinding {
  private final RelativeLayout rootView;

  /**
   * container and rootView are the same view, so hiding container hides the whole loading overlay,
   * including iv and progressbar.
   */
  public final RelativeLayout container;

  public final ImageView iv;

  public final ProgressBar progressbar;

  private LoadingBinding(RelativeLayout rootView, RelativeLayout container, ImageView iv,
      ProgressBar progressbar) {
    this.rootView = rootView;
    this.container = container;
    this.iv = iv;
    this.progressbar = progressbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an already-inflated loading view to this class.
   * @param rootView is the Root view of the already-inflated loading view
   * @return an instance of {@link LoadingBinding} to access the views in the already-inflated
   * loading view
   */
  public static LoadingBinding bind(View rootView) {
    // Only iv and progressbar are looked up. The root itself needs no lookup, but it must be a
    // RelativeLayout for the cast below.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = (ImageView) rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = (ProgressBar) rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      RelativeLayout container = (RelativeLayout) rootView;

      return new LoadingBinding((RelativeLayout) rootView, container, iv, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
