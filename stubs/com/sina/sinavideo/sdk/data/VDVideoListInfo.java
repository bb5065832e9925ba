// Stand-in for the Sina video SDK (not served by the registry): a play list and the index of the video playing.
package com.sina.sinavideo.sdk.data;

import java.util.ArrayList;
import java.util.List;

public class VDVideoListInfo {

    public int mIndex;
    private final List<VDVideoInfo> videos = new ArrayList<>();

    public void addVideoInfo(VDVideoInfo info) {
        videos.add(info);
    }

    public VDVideoInfo getCurrInfo() {
        return videos.get(mIndex);
    }

    public int getVideoListSize() {
        return videos.size();
    }

    public VDVideoInfo getVideoInfo(int index) {
        return videos.get(index);
    }
}
