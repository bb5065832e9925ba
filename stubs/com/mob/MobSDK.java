// Stand-in for MobSDK (not served by the registry): SDK set-up and privacy-consent calls; there is no service to tell.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
    }
}
