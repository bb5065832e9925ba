// Stand-in for iFlytek MSC (not served by the registry): only the type of createSynthesizer's init callback (the app passes null).
package com.iflytek.cloud;

public interface InitListener {
}
