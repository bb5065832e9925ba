/*
 * Exposes doShare to page JavaScript. It opens the share UI with the page's title and url and
 * passes null for every other option.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.valnevo.wxapi.SharedUtil;

public class JSForLunTanShare {

    private Activity context;
    public JSForLunTanShare(Activity activity){
        context = activity;
    }

    @JavascriptInterface
    public void doShare(String title,String url) {
        SharedUtil.showShares(true, null,title,null,url,null,context,null);
    }
}
