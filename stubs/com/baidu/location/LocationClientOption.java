// Stand-in for Baidu Location (not served by the registry): location request settings; the stand-in client reads whether an address is wanted.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }
}
