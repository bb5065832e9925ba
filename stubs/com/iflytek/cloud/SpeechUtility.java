// Stand-in for iFlytek MSC (not served by the registry): SDK set-up call; there is no service to register with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
