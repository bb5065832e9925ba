// Stand-in for Baidu Map search (not served by the registry): only the type of a result the app ignores.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
