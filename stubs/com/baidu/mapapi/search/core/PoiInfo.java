// Stand-in for Baidu Map search (not served by the registry): one place of a search result.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Only named places are made here (by the app), none with an address. */
    public String getAddress() {
        return null;
    }
}
