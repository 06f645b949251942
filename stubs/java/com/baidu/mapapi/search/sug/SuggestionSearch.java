// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearch: the places of the city
// whose name holds the keyword, from the places file, delivered later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.city == null || listener == null) return false;
        final List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            // Only places whose city equals option.city exactly and whose name holds the keyword,
            // case-sensitive, are kept, whereas Baidu's SDK gets its suggestions from its server.
            if (p.city.equals(option.city) && p.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = p.bd;
                found.add(info);
            }
        }
        final OnGetSuggestionResultListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetSuggestionResult(new SuggestionResult(found));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
