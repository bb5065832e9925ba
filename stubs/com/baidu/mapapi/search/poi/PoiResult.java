// Stand-in for Baidu Map search (not served by the registry): a place search result; always empty here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    /** Null: no places found. */
    public List<PoiInfo> getAllPoi() {
        return null;
    }
}
