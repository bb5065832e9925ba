// Stand-in for Baidu Map search (not served by the registry): one place of a search result.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
