// Stand-in for Baidu Location (not served by the registry): a location result; without a fix it has no address and no coordinates.
package com.baidu.location;

public class BDLocation {

    /** Coordinate value meaning "no fix". */
    private static final double NO_VALUE = Double.MIN_VALUE;

    double latitude = NO_VALUE;
    double longitude = NO_VALUE;
    String city;
    String district;
    String adCode;

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
