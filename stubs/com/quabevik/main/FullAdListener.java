// Stand-in for the Quabevik ad SDK's full-screen ad callbacks (the SDK is not to be had); see QuabevikFullAd.
package com.quabevik.main;

public interface FullAdListener {
    void onShowFullAd();

    void onDismissFullAd();

    boolean onClickFullAd(String url);

    boolean onH5ClickFullAd(String url);

    void onAdsImpressed();

    void onFailedFullAd(int type);

    void onReadyFullAd(int type);
}
