/*
 * Lets forum page script fetch login sync data for the stored user. getCookieArray returns the
 * user's synclogin values, and getCookieString returns a fixed comma-separated pair of URLs. Both
 * return null to the page when no user is stored.
 */
package com.belvaren.utils.showwebview;

import android.webkit.JavascriptInterface;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.util.LogUtils;

public class JSForLuntan {

    @JavascriptInterface
    public String [] getCookieArray(){
        LogUtils.e("getCookieArray");
        if (SPUtil.getInstance().getUser()!=null){
            return SPUtil.getInstance().getUser().getSynclogin();
        }
        return null;
    }

    @JavascriptInterface
    public String getCookieString(){
        LogUtils.e("getCookieString");
        if (SPUtil.getInstance().getUser()!=null){
            return "http://forum.example/api/uc.php?time=1525942729&code=SYNC_CODE_PLACEHOLDER,http://forum.example:88/default.php?a=synlogin&time=1525942729&code=SYNC_CODE_PLACEHOLDER";
        }
        return null;
    }

}
