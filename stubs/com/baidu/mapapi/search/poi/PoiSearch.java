// Stand-in for Baidu Map search (not served by the registry): searchNearby answers, on the main thread, the shipped places (com.baidu.mapapi.search.Places) within the option's radius of its location whose name or category holds one of its "$"-joined keywords, nearest first when so sorted, the option's page of them.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (distance(option, p) <= option.radius && matches(option.mKeyword, p)) {
                found.add(p);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            found.sort(Comparator.comparingDouble(p -> distance(option, p)));
        }
        List<PoiInfo> page = new ArrayList<>();
        for (int i = option.pageNum * option.pageCapacity; i < found.size() && page.size() < option.pageCapacity; i++) {
            PoiInfo info = new PoiInfo();
            info.setName(found.get(i).name);
            info.setAddress(found.get(i).address);
            page.add(info);
        }
        PoiResult result = new PoiResult(page.isEmpty() ? null : page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // Always true here, even when nothing matches; in Baidu's SDK the returned value tells
        // whether the request could be sent.
        return true;
    }

    /**
     * Only drops the listener, so a result already posted is then skipped; Baidu's destroy also
     * releases the search object.
     */
    public void destroy() {
        listener = null;
    }

    private static double distance(PoiNearbySearchOption option, Places.Place p) {
        return Places.distance(option.location.latitude, option.location.longitude, p.lat, p.lng);
    }

    private static boolean matches(String keywords, Places.Place p) {
        if (keywords == null || keywords.isEmpty()) {
            return true;
        }
        for (String k : keywords.split("\\$")) {
            if (!k.isEmpty() && (p.name.contains(k) || p.tag.contains(k))) {
                return true;
            }
        }
        return false;
    }
}
