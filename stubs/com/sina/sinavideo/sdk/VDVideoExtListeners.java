// Stand-in for the Sina video SDK (not served by the registry): the ad and play-list callbacks a player screen implements (no ads are ever shown here).
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoInfo;

public class VDVideoExtListeners {

    public interface OnVDVideoInsertADListener {
        void onInsertADClick(VDVideoInfo info);

        void onInsertADStepOutClick(VDVideoInfo info);
    }

    public interface OnVDVideoFrameADListener {
        void onFrameADPrepared(VDVideoInfo info);
    }

    public interface OnVDVideoPlaylistListener {
        void onPlaylistClick(VDVideoInfo info, int position);
    }
}
