package net.quamebex.androidscfz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.quamebex.scsygov.R;

/**
 * A view binding class for the layout <code>activity_x5webview.xml</code>.
 */
public final class ActivityX5WebviewBinding {
  /**
   * The layout root must be a LinearLayout. bind casts it unchecked, so any other root type throws
   * ClassCastException.
   */
  private final LinearLayout rootView;

  public final FrameLayout flWebview;

  private ActivityX5WebviewBinding(LinearLayout rootView, FrameLayout flWebview) {
    this.rootView = rootView;
    this.flWebview = flWebview;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout <code>activity_x5webview.xml</code>.
   * @param inflater accepts a {@link LayoutInflater} to do the layout inflating of the view
   * @return a newly inflated {@link ActivityX5WebviewBinding} instance
   */
  public static ActivityX5WebviewBinding inflate(LayoutInflater inflater) {
    // With a null parent, the XML root's layout params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout <code>activity_x5webview.xml</code>.
   * @param inflater accepts a {@link LayoutInflater} to do the layout inflating of the view
   * @param parent a {@link ViewGroup} to attach the newly inflated view
   * @param attachToParent a flag that indicates whether this view should be added to the parent
   *                       group
   * @return a newly inflated {@link ActivityX5WebviewBinding} instance
   */
  public static ActivityX5WebviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so the returned root is the
    // inflated layout, not the parent. A null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_x5webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gets the Binding implementation of this View.
   * @param rootView is the Root view for this {@link ActivityX5WebviewBinding} instance
   * @return an instance of {@link ActivityX5WebviewBinding} to access the views in the Root view
   */
  public static ActivityX5WebviewBinding bind(View rootView) {
    int id;
    // The id is stored before each lookup, so when a view is null, the break leaves exactly that
    // id for the error message.
    missingId: {
      id = R.id.flWebview;
      FrameLayout flWebview = (FrameLayout) rootView.findViewById(id);
      if (flWebview == null) {
        break missingId;
      }

      return new ActivityX5WebviewBinding((LinearLayout) rootView, flWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
