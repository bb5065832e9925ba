// Stand-in for the Sina video SDK (not served by the registry): one video of a play list and where playback reached.
package com.sina.sinavideo.sdk.data;

public class VDVideoInfo {

    public String mPlayUrl;
    public String mTitle;
    public String mVideoId;
    /** Playback position in milliseconds. */
    public long mVideoPosition;
}
