/*
 * Small shared helpers: list and activity checks, screen size, delayed or welcome-aware closing,
 * home-screen shortcuts, the community profile (Pbuser/getMyInfo, kept in SPUtil), the community
 * list JSON (cached in the JSON file cache) and the user info handed to H5 pages.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.UpdateHeadEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.WelcomeActivity;

import java.io.File;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class CommonUtils {

    private static final String MY_INFO_URL = "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Pbuser/getMyInfo";
    private static final String COMMUNITY_JSON_URL = "https://static.news.example/files/Public/community/json/community.json";

    /** True when c is not null and not empty. */
    public static boolean havaValue(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    /** True when the activity is gone or going, so a late reply must not touch its views. */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static void finishActivityDelay(final Activity activity, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, delayMillis);
    }

    /**
     * Closes a screen that may have been opened from outside (push, link). When the main screen
     * is not up, the welcome screen is started so that back leads into the app.
     */
    public static void finishAndStartWelcome(Activity activity) {
        if (!App.isStartApp) {
            activity.startActivity(new Intent(activity, WelcomeActivity.class));
        }
        activity.finish();
    }

    /** Asks the launcher to pin a shortcut that starts intent, with id as the shortcut id. */
    public static void addShortCut(Activity activity, Intent intent, Icon icon, String label, String id) {
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            TUtils.toast("当前桌面不支持添加快捷方式");
            return;
        }
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, id)
                .setShortLabel(label == null || label.isEmpty() ? id : label)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(icon);
        }
        manager.requestPinShortcut(builder.build(), null);
    }

    /** Keeps the community profile from a Pbuser/getMyInfo reply's data in SPUtil. */
    public static void saveUGCMYINFO(JSONObject data) {
        SPUtil spu = SPUtil.getInstance();
        spu.setUserName(data.getString("username"));
        spu.setHeadImageUrl(data.getString("headImageUrl"));
        spu.setThreadCount(data.getString("threadCount"));
        spu.setBePraiseCount(data.getString("bepraiseCount"));
        spu.setFollowCount(data.getString("followCount"));
        spu.setFollowerCount(data.getString("followerCount"));
        spu.setLevel(data.getString("level"));
        if (data.getString("communityid") != null) {
            spu.setCommunityid(data.getString("communityid"));
            spu.setCommunity(data.getString("community"));
        }
    }

    /** Fetches the signed-in user's community profile, keeps it and has the headers redrawn; failures change nothing. */
    public static void getMyUGCInfo(final Activity activity) {
        RequestParams params = new RequestParams(MY_INFO_URL);
        params.addHeader("X-TOKEN", SPUtil.getInstance().getToken());
        new HttpUtils().send(HttpMethod.POST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = FjsonUtil.parseObject(result);
                if (json != null && "200".equals(json.getString("code")) && json.getJSONObject("data") != null) {
                    saveUGCMYINFO(json.getJSONObject("data"));
                    EventBus.getDefault().post(new UpdateHeadEvent());
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * Downloads the community list (streets and their communities) into the JSON file cache.
     * callBack gets the cache file either way; after a failure it holds the last good copy, if
     * any. The download goes to a temporary file so a failure does not spoil that copy.
     */
    public static void getCommunityJson(final RequestCallBack<File> callBack) {
        final File file = App.getFile(App.getInstance().getJsonFileCacheRootDir() + File.separator + "community" + File.separator + "community.json");
        final File part = new File(file.getPath() + ".part");
        RequestParams params = new RequestParams(COMMUNITY_JSON_URL + "?" + System.currentTimeMillis());
        new HttpUtils().download(HttpMethod.GET, params, part, new RequestCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                if (FjsonUtil.parseArray(App.getFileContent(result), Object.class) != null) {
                    file.delete();
                    result.renameTo(file);
                }
                callBack.onSuccess(file);
            }

            @Override
            public void onFailure(File result) {
                callBack.onFailure(file);
            }
        });
    }

    /**
     * Answers an H5 page asking for the signed-in user: a JSON text with code "1" and the user's
     * uid, names, avatar and phone. When nobody is signed in it opens the login screen (the page
     * asks again afterwards) and answers null.
     */
    public static String getAppUserInfo(Activity activity, String data) {
        UserBean user = SPUtil.getInstance().getUser();
        if (user == null) {
            TUtils.toast("请登录");
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 100);
            AAnim.ActivityStartAnimation(activity);
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("uid", user.getUid());
        info.put("username", user.getUsername());
        info.put("nickname", user.getNickname());
        info.put("avatar", user.getAvatar_path());
        info.put("mobile", user.getMobile());
        JSONObject result = new JSONObject();
        result.put("code", "1");
        result.put("data", info);
        return result.toJSONString();
    }

    /**
     * A web page's tapped link: an http(s) url on a host other than home's opens in another app and
     * gives true; any other url gives false and is left to the WebView.
     */
    public static boolean openOtherSite(Context context, String url, String home) {
        Uri target = Uri.parse(url);
        String host = target.getHost();
        if (host == null || !("http".equals(target.getScheme()) || "https".equals(target.getScheme()))
                || host.equals(Uri.parse(home).getHost())) {
            return false;
        }
        openInOtherApp(context, target);
        return true;
    }

    /** Opens uri in another app (the browser for a web link); with no app for it, only logs. */
    public static void openInOtherApp(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no app for " + uri);
        }
    }
}
