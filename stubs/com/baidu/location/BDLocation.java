// Stand-in for Baidu Location (not served by the registry): a location result without a fix: no address, no coordinates.
package com.baidu.location;

public class BDLocation {

    /** Coordinate value meaning "no fix". */
    private static final double NO_VALUE = Double.MIN_VALUE;

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public double getLatitude() {
        return NO_VALUE;
    }

    public double getLongitude() {
        return NO_VALUE;
    }
}
