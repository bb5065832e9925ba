// Stand-in for ShareSDK (not served by the registry): a platform's stored account; empty, since nothing is ever authorized.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getPlatformNname() {
        return null;
    }
}
