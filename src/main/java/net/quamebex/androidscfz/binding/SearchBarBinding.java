package net.quamebex.androidscfz.binding;

import android.view.View;
import android.widget.RelativeLayout;

import net.quamebex.scsygov.R;
import net.norbenix.view.ClearEditText;

/**
 * A view binding class for the search bar included in <code>fragment_loc_search.xml</code>.
 */
public final class SearchBarBinding {
  /**
   * The included search bar root must be a RelativeLayout. bind casts it unchecked.
   */
  private final RelativeLayout rootView;

  public final ClearEditText etSearch;

  private SearchBarBinding(RelativeLayout rootView, ClearEditText etSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an already-inflated search bar view to this class.
   * @param rootView is the Root view of the already-inflated search bar
   * @return an instance of {@link SearchBarBinding} to access the views in the already-inflated
   * search bar
   */
  public static SearchBarBinding bind(View rootView) {
    // No inflate method exists here, so this only wraps a view already inflated by
    // FragmentLocSearchBinding. It throws naming etSearch if that view is absent.
    int id;
    missingId: {
      id = R.id.etSearch;
      ClearEditText etSearch = (ClearEditText) rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      return new SearchBarBinding((RelativeLayout) rootView, etSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
