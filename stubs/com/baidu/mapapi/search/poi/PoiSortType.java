// Stand-in for Baidu Map search (not served by the registry): the order of nearby search results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
