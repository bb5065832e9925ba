// Stand-in for JVerification (not served by the registry): no verification service, so init and preLogin answer with a failure code.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    private static final int FAILED = -1;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(FAILED, "verification service not available");
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(FAILED, "verification service not available", null);
    }
}
