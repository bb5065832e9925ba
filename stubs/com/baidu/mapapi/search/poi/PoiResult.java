// Stand-in for Baidu Map search (not served by the registry): a place search result, one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
    }

    /** The page's places, or null when none were found (as Baidu answers). */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
