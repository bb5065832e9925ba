// Stand-in for Baidu Map search (not served by the registry): requestSuggestion answers, on the main thread, the shipped places (com.baidu.mapapi.search.Places) whose name contains the keyword, in the option's city when one is given.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (option.keyword != null && p.name.contains(option.keyword) && inCity(option.city, p)) {
                found.add(new SuggestionResult.SuggestionInfo(p.name, p.city, p.district));
            }
        }
        SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** "深圳" and "深圳市" name the same city. */
    private static boolean inCity(String city, Places.Place p) {
        return city == null || city.isEmpty() || p.city.replaceFirst("市$", "").equals(city.replaceFirst("市$", ""));
    }
}
