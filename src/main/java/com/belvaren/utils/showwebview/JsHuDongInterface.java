/*
 * Exposes @JavascriptInterface methods that let a WebView page drive navigation in the host
 * activity. The go*Page methods start MainActivity and post a GoMainEvent over EventBus carrying a
 * page position. The open* methods parse a JSON string argument and start a detail activity with
 * the parsed values as extras. getAppLogin answers from the user stored in SPUtil and opens the
 * login screen when there is none. Two public helpers without the annotation, which pages cannot
 * call, build an encrypted user-info string and a random nonce.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.event.GoMainEvent;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.EncryptUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class JsHuDongInterface {
    private Activity activity;
    /**
     * The shared SPUtil instance; getAppLogin reads the stored user through it on each call, so
     * login state is never cached here.
     */
    private SPUtil spu;


    public JsHuDongInterface(Activity act) {
        activity = act;
        spu = SPUtil.getInstance();

    }

    /**
     * 跳转首页
     */
    @JavascriptInterface
    public void goFirstPage() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // The event is posted right after startActivity so that an EventBus subscriber can switch
        // to position 0; the other two go methods use positions 1 and 4.
        GoMainEvent gm = new GoMainEvent();
        gm.setPagePosition(0);
        EventBus.getDefault().post(gm);

    }

    /**
     * 跳转民心桥
     */
    @JavascriptInterface
    public void goMinXinQiaoPage() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        GoMainEvent gm = new GoMainEvent();
        gm.setPagePosition(1);
        EventBus.getDefault().post(gm);

    }

    /**
     * 跳转积分商城
     */
    @JavascriptInterface
    public void goJiFenMallPage() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        GoMainEvent gm = new GoMainEvent();
        gm.setPagePosition(4);
        EventBus.getDefault().post(gm);

    }

    /**
     * 跳转活动
     */

    @JavascriptInterface
    public void openActivityPage(String data) {
        // data must be a JSON object with a "url" key; a missing or empty url does nothing.
        // Otherwise the page opens for result with request code 0, with the noshare extra set to
        // true.
        String url = FjsonUtil.parseObject(data).getString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("noshare", true);
            intent.setClass(activity, MyHuodongActivity.class);
            activity.startActivityForResult(intent, 0);
            AAnim.ActivityStartAnimation(activity);
        }
    }

    /**
     * 跳转专题
     */
    @JavascriptInterface
    public void openSubject(String data) {
        // The "data" field holds a nested JSON string that is parsed a second time into NewsBean.
        // The tid is sent both inside the bean and as its own extra.
        String t = FjsonUtil.parseObject(data).getString("data");
        NewsBean nb = FjsonUtil.parseObject(t, NewsBean.class);
        Intent intent = new Intent();
        intent.putExtra("newbean", nb);
        intent.putExtra("from", "newsitem");
        intent.putExtra("tid", nb.getTid());
        intent.setClass(activity, ZhuanTiActivityNew.class);
        activity.startActivity(intent);
        AAnim.ActivityStartAnimation(activity);

    }

    /**
     * 用户登录
     */
    @JavascriptInterface
    public String getAppLogin() {
        System.out.println("getAppLogin");
        // With a stored user the page receives the JSON text {"code":"1"}. Otherwise it gets null
        // after a toast, and LoginActivity is started with request code 100.
        if (spu.getUser() != null) {
            return "{\"code\":\"1\"}";
        } else {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 100);
            AAnim.ActivityStartAnimation(activity);
            return null;
        }

    }


    @JavascriptInterface
    public String getAppUserInfo(String data) {
        // All work is delegated to CommonUtils with the host activity and the page's raw argument.
        return CommonUtils.getAppUserInfo(activity, data);

    }


    /**
     * Builds {"userInfo":"k1=v1&k2=v2"} in the map's iteration order, using i to leave out the '&'
     * after the last entry. For example, {a=1,b=2} gives {"userInfo":"a=1&b=2"}, and a null or
     * empty map gives {"userInfo":""}. The text is then encrypted and Base64-encoded by
     * EncryptUtils.
     */
    public String paramsEncript(Map params) {
        StringBuffer sb = new StringBuffer("");
        sb.append("{\"userInfo\":\"");
        if (params != null && !params.isEmpty()) {
            int i = 0;
            for (Object o : params.entrySet()) {
                i++;
                Map.Entry entry = (Map.Entry) o;
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                if (i < params.size()) {
                    sb.append("&");
                }

            }
        }
        sb.append("\"}");
        return EncryptUtils.encryptString2Base64(sb.toString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
    }

    /**
     * Draws 16 characters from the 62 digits and ASCII letters in str; nextInt(62) yields indexes
     * 0 to 61, so each character is picked uniformly through SecureRandom.
     */
    public String getNonceStr() {
        Random random = new SecureRandom();
        int length = 16;
        char[] nonce = new char[length];
        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < length; i++) {
            nonce[i] = str.charAt(random.nextInt(str.length()));
        }
        return new String(nonce);
    }

}
