/*
 * Lets page script start the native login screen. doLogin opens LoginActivity from the given
 * Activity only when no user is stored, so for a logged-in user the call has no visible effect.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.util.LogUtils;

public class JSIForLoginAndQuit {

    private Activity context;

    public JSIForLoginAndQuit(Activity activity) {
        context = activity;
    }

    @JavascriptInterface
    public void doLogin() {
        LogUtils.e("dologin:js diaoyong android methord");
        if (SPUtil.getInstance().getUser() ==null ){
            Intent intent = new Intent();
            intent.setClass(context,LoginActivity.class);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void doQuit() {

    }
}
