// Stand-in for the Quabevik ad SDK's settings (the SDK is not to be had): keeps the publisher id; there is no ad service to send it to.
package com.quabevik.main;

public class QuabevikManager {
    private static String publishID;

    public static void setPublishID(String id) {
        publishID = id;
    }
}
