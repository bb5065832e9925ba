/*
 * The Application. onCreate sets up what every screen shares: xUtils, LitePal, the image loader and the
 * outside SDKs (crash report, speech, anti-hijack, push, share, one-tap sign-in), and marks that
 * done with isInitInApp so that the push entry does not repeat it. It also owns the cache folders
 * (JSON file cache and the WebView/disk cache) and small file helpers that read and place cached
 * JSON files. isStartApp tells the deep-link and push screens whether the main screen is up.
 */
package com.belvaren.ui;

import android.app.Application;
import android.content.pm.PackageManager;

import com.belvaren.utils.SPUtil;
import com.iflytek.cloud.SpeechUtility;
import com.mob.MobSDK;
import com.ng.antihijack.AntiActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.xutils.BuildConfig;
import org.xutils.x;

/**
 * Only one App exists per process; instance is set at the start of onCreate, so getInstance
 * returns null before that, and the static file helpers that call getInstance rely on onCreate
 * having run.
 */
public class App extends Application {
    private static App instance;
    // 主界面是否已启动：推送与外链打开的页面据此决定返回时是否回到欢迎页
    public static boolean isStartApp = false;
    // 待绑定手机号的第三方账号id（PerInfoLoginFragment绑定时带上），没有时为null
    public static String bindid;

    // 没有自设头部的下拉刷新（心愿墙、心愿单）用经典头部，autoRefresh 才会刷新
    static {
        com.scwang.smart.refresh.layout.SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                (context, layout) -> new com.scwang.smart.refresh.header.ClassicsHeader(context));
    }

    /**
     * True only once every step of onCreate has run, because it is set on the last line;
     * isInitInApp reads it.
     */
    private boolean initInApp;
    /**
     * Plain flag that stays false until someone calls setFirstStartApp; nothing in this class sets
     * it.
     */
    private boolean firstStartApp;
    private boolean preloginSuccess;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        LitePal.initialize(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The Beta flags are set before Bugly.init so that they apply to that init.
        Beta.autoInit = false;
        Beta.enableNotification = true;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // AntiInit runs only while AntiActivity.mThread is still in state NEW, that is, never
        // started, so the library is not started a second time.
        if (AntiActivity.mThread.getState() == Thread.State.NEW) {
            AntiActivity.AntiInit(this, getApplicationContext());
        }
        JCollectionAuth.setAuth(this, true);
        MobSDK.init(this);
        ShareSDK.removeCookieOnAuthorize(true);
        MobSDK.submitPolicyGrantResult(true, null);
        JVerificationInterface.setDebugMode(false);
        // The result arrives later in a callback with a 5000 ms timeout, so preloginSuccess stays
        // false until then; code 7000 is recorded as success and any other code as failure.
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String msg, JSONObject jsonObject) {
                setPreloginSuccess(code == 7000);
            }
        });
        // The push alias is set to the stored user's uid before JPushInterface.init, and only when
        // a user is stored.
        if (SPUtil.getInstance().getUser() != null) {
            JPushInterface.setAlias(this, SPUtil.getInstance().getUser().getUid(), null);
        }
        JPushInterface.init(this);
        initInApp = true;
    }

    public boolean isInitInApp() {
        return initInApp;
    }

    public boolean isFirstStartApp() {
        return firstStartApp;
    }

    public void setFirstStartApp(boolean firstStartApp) {
        this.firstStartApp = firstStartApp;
    }

    public void setPreloginSuccess(boolean preloginSuccess) {
        this.preloginSuccess = preloginSuccess;
    }

    /**
     * If the package lookup fails this returns "", so the about screen then shows the app name
     * followed by just " V".
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 频道、新闻等JSON文件缓存的根目录 */
    public String getJsonFileCacheRootDir() {
        // Lives under the internal files dir in "jsoncache" and is created again, if needed, on
        // every call.
        return getDir(new File(getFilesDir(), "jsoncache"));
    }

    /** WebView等使用的磁盘缓存目录 */
    public String getAllDiskCacheDir() {
        return getDir(new File(getCacheDir(), "diskcache"));
    }

    /**
     * The mkdirs result is ignored, so the absolute path is returned whether or not the folder
     * could be made.
     */
    private static String getDir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 缓存文件，其所在目录不存在时先建好 */
    public static File getFile(String path) {
        File file = new File(path);
        // Only the parent folders are made, so that a FileOutputStream on this path can open
        // later; the file itself is not created.
        file.getParentFile().mkdirs();
        return file;
    }

    /** 读出缓存文件的内容，文件不存在或读不出时为null */
    public static String getFileContent(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length at the moment of the call.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            // A single read may return fewer bytes than asked, so reading loops until the buffer
            // is full or the stream ends (r < 0). Only the n bytes actually read are decoded: if
            // the file shrinks from 100 to 60 bytes, 60 bytes become the string.
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
