/*
 * A search panel that turns typed text into Baidu place suggestions and hands a tapped one back to
 * the hosting BdLocationActivity. onCreateView inflates the binding and runs initSearch, which
 * reads the location argument, binds the list to a shared suggestion list and installs a text
 * watcher. Each text change requests suggestions for the whole text within the location's city,
 * and the asynchronous answer replaces the list in onGetSuggestionResult. The host only hides and
 * shows this fragment, so its text and list persist between openings.
 */
package net.quamebex.android.locate;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidscfz.binding.FragmentLocSearchBinding;
import net.quamebex.scsygov.R;

public class SearchFragment extends Fragment implements OnGetSuggestionResultListener {
    /**
     * Sets no arguments; the host must add a Bundle with a "location" entry before the view is
     * created, as toSearchList does, because initSearch reads it from getArguments().
     */
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Null when the host had no fix yet; searches then use a fixed fallback city.
     */
    private BDLocation location;
    private SuggestionSearch suggestionSearch = null;
    private FragmentLocSearchBinding binding;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions;
    private SuggestionAdapter adapter;

    private void initSearch() {
        this.location = getArguments().getParcelable("location");
        this.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();

        this.adapter = new SuggestionAdapter(getActivity(), this.suggestions);
        binding.lvLocation.setAdapter(this.adapter);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        binding.searchBar.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Runs on every edit, including one that empties the field, so a request goes out per
            // keystroke and each answer replaces the list.
            @Override
            public void afterTextChanged(Editable s) {
                String city = location != null ? location.getCity() : "福州市";
                suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(binding.searchBar.etSearch.getText().toString())
                        .city(city));
            }
        });
    }

    /**
     * Shows each suggestion's key as the title and its city followed by its district as the second
     * line, in the same row layout as the place list.
     */
    public class SuggestionAdapter extends BaseAdapter implements ListAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<SuggestionResult.SuggestionInfo> suggestions;

        public SuggestionAdapter(Context context,
                                 List<SuggestionResult.SuggestionInfo> suggestions) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.suggestions = suggestions;
        }

        @Override
        public int getCount() {
            return this.suggestions == null ? 0 : this.suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return this.suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.near_list_item, null);
            }
            TextView poiname = (TextView) v.findViewById(R.id.poi_name);
            TextView address = (TextView) v.findViewById(R.id.poi_address);

            poiname.setText(suggestions.get(position).key);
            address.setText(suggestions.get(position).city + suggestions.get(position).district);

            // The click is passed on by casting getActivity(), so this fragment must be hosted by
            // BdLocationActivity.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((BdLocationActivity) getActivity()).onSuggestionSelected(suggestions.get(position));
                }
            });
            return v;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentLocSearchBinding.inflate(inflater, container, false);
        initSearch();
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with newInstance in initSearch, which runs again if the view is recreated.
        suggestionSearch.destroy();
    }

    /**
     * A null suggestion list from the service leaves the list empty rather than keeping old
     * entries.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        this.suggestions.clear();
        if (suggestionResult.getAllSuggestions() != null) {
            this.suggestions.addAll(suggestionResult.getAllSuggestions());
        }
        this.adapter.notifyDataSetChanged();
    }
}
