package net.quamebex.androidscfz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.quamebex.scsygov.R;

/**
 * A view binding class for the layout <code>fragment_loc_search.xml</code>.
 */
public final class FragmentLocSearchBinding {
  /**
   * The layout root must be a LinearLayout. bind casts it unchecked, so any other root type throws
   * ClassCastException.
   */
  private final LinearLayout rootView;

  public final ListView lvLocation;

  public final SearchBarBinding searchBar;

  private FragmentLocSearchBinding(LinearLayout rootView, ListView lvLocation,
      SearchBarBinding searchBar) {
    this.rootView = rootView;
    this.lvLocation = lvLocation;
    this.searchBar = searchBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout <code>fragment_loc_search.xml</code>.
   * @param inflater accepts a {@link LayoutInflater} to do the layout inflating of the view
   * @param parent a {@link ViewGroup} to attach the newly inflated view
   * @param attachToParent a flag that indicates whether this view should be added to the parent
   *                       group
   * @return a newly inflated {@link FragmentLocSearchBinding} instance
   */
  public static FragmentLocSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached and then added by hand. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_loc_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gets the Binding implementation of this View.
   * @param rootView is the Root view for this {@link FragmentLocSearchBinding} instance
   * @return an instance of {@link FragmentLocSearchBinding} to access the views in the Root view
   */
  public static FragmentLocSearchBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.lv_location;
      ListView lvLocation = (ListView) rootView.findViewById(id);
      if (lvLocation == null) {
        break missingId;
      }

      // This id comes from another package's R class, not net.quamebex.scsygov.R. The view found
      // under it must be a RelativeLayout holding etSearch, or SearchBarBinding.bind throws.
      id = com.baidu.mapapi.R.id.top;
      View top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }
      SearchBarBinding searchBar = SearchBarBinding.bind(top);

      return new FragmentLocSearchBinding((LinearLayout) rootView, lvLocation, searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
