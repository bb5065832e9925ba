/*
 * Runs the startup screen. onCreate requests the welcome ad config, and that request's callback,
 * on success or failure, calls initfragment. initfragment starts the channel-list request and
 * shows either the guide or the ad fragment. MainActivity opens only from the second call to
 * loadMainUI. The channel-list callback always makes one of these calls, and onRestart and other
 * callers of this public method can make more. An app-indexing client is connected in onStart and
 * closed in onStop.
 */
package com.belvaren.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.services.InitService;
import com.belvaren.ui.App;
import com.belvaren.ui.fragments.welcome.AdFlashFragment;
import com.belvaren.ui.fragments.welcome.GuideFragment;
import com.belvaren.ui.video.utils.HandlerTip;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.ChannelListDbTask;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.functions.Action1;

public class WelcomeActivity extends MBaseActivity {
    private FragmentManager fm;
    private long startTime;

    private String welcomeJsonPath;
    private SharedPreferences sp;
    private ChannelListDbTask channelListDbTask;
    /**
     * Read from spu each time initfragment runs; if true, loadMainUI ignores isJump.
     */
    private boolean isFirstStartApp; // 是否今日首次打开APP
    /**
     * Counts loadMainUI calls; the first call only counts, and MainActivity can start from the
     * second call on.
     */
    private volatile int done;

    /**
     * When set, onRestart clears it instead of counting a loadMainUI call, and loadMainUI does not
     * start MainActivity unless isFirstStartApp is true.
     */
    private boolean isJump = false;

    private GoogleApiClient client;
    private int permissionscount ;
    private static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE };

    private int requestpermissions =0 ;
    private boolean showedtoast = false;

    //请求运行时权限
    private void checkPermissions(){
        // requestEach emits one Permission result per name, five in all.
        new RxPermissions(this)
                .requestEach(
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                ).subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                requestpermissions++;
                // The first denial shows the toast and finishes the activity 1800 ms later;
                // showedtoast keeps further denials from queuing more toasts or finishes.
                if (!permission.granted) {
                    if(!showedtoast) {
                        showedtoast = true;
                        TUtils.toast("缺少必要权限，无法开启应用！");
                        HandlerTip.getInstance().postDelayed(1800, new HandlerTip.HandlerCallback() {
                            @Override
                            public void postDelayed() {
                                finish();
                            }
                        });
                    }
                } else {
                    permissionscount++;
                    if(permissionscount == 5) {
                    }
                }

            }
        });
    }   

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_welcome);
        ShareSDK.initSDK(this);
        ShareSDK.removeCookieOnAuthorize(true);
        channelListDbTask = new ChannelListDbTask(activity);
        LogUtils.e("yong:"  + MiPushClient.getRegId(getApplicationContext()));
        // This request is the only start of the startup chain; fragments and the channel request
        // run only from its callbacks.
        GetWelcomePicJson();

        // Built here because onStart, which always follows onCreate, connects this client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initfragment() {
        fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        isFirstStartApp = spu.getIsTodayFistStartApp();
        // sp must be assigned before getChannelJson, since that request's success callback reads
        // the first-run flag from it.
        sp = getSharedPreferences("share", MODE_PRIVATE);
        startTime = System.currentTimeMillis();
        welcomeJsonPath = App.getInstance().getJsonFileCacheRootDir();
        getChannelJson();
        // A result of 1 means the installed versionCode is higher than the stored one. For
        // example, stored 10 and installed 11 shows the guide. The next launch has stored 11, gets
        // 0, and shows the ad. A lookup failure (-1) also shows the ad.
        if (compareVersionCode() > 0) {
            tran.replace(R.id.welcome_frame, new GuideFragment());
        } else {
            tran.replace(R.id.welcome_frame, new AdFlashFragment());
            startTime = System.currentTimeMillis();
        }
        // commitAllowingStateLoss avoids an IllegalStateException when a network callback arrives
        // after state was saved, at the cost of the transaction being lost on restore.
        tran.commitAllowingStateLoss();
    }

    private void GetWelcomePicJson() {
        LogUtils.i("GetWelcomePicJson");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid","1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.news.example/jhxtapi//api.php?s=/Version/getAdCache/siteid/1", params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getADPic-->" + responseInfo.result);
                // A code of 200 stores the "data" object, or an empty object if reading it throws.
                // Any other code stores an empty object. An unparseable body leaves the stored
                // welcome data unchanged.
                JSONObject object = FjsonUtil.parseObject(responseInfo.result);
                if (object != null) {
                    if (200 == object.getIntValue("code")) {
                        JSONObject data;
                        try {
                            data = object.getJSONObject("data");
                            LogUtils.e("111111" + object.getJSONObject("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            data = new JSONObject();
                        }
                        SPUtil.getInstance().setWelcome(data);
                    } else {
                        SPUtil.getInstance().setWelcome(new JSONObject());
                    }
                }

                //在获取完之后再启动init
                Intent service = new Intent(activity, InitService.class);
                service.setAction("initService");
                startService(service);
                initfragment();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("ADPic get error");
                initfragment();
            }
        });
    }

    // 存drawable 需要先将drawable转为bitmap, 再直接调saveBitmap方法就可以了
    public void saveDrawableById(int id, String name, Bitmap.CompressFormat format) {
        // Works only for BitmapDrawable resources; any other drawable type makes the cast in
        // drawableToBitmap throw ClassCastException.
        Drawable drawable = idToDrawable(id);
        Bitmap bitmap = drawableToBitmap(drawable);
        saveBitmap(bitmap, name, format);
    }

    public Drawable idToDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    public void saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        // Writes to the root of external storage at quality 100. An IOException is printed and
        // swallowed, so the caller gets no sign of failure.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void guideclick() {
        // Requires initfragment to have run first, because fm is only assigned there; it also
        // restarts the startTime clock for the ad.
        FragmentTransaction tran = fm.beginTransaction();
        tran.replace(R.id.welcome_frame, new AdFlashFragment());
        startTime = System.currentTimeMillis();
        tran.commitAllowingStateLoss();
    }

    public void loadMainUI() {
        // Trace: the first call makes done 1 and does nothing. The second call makes it 2 and
        // starts MainActivity, unless isJump is set on a day that is not the first start.
        done++;
        if (done > 1) {

            if (isFirstStartApp) {

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (!isJump) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    isJump = true;
                }
            }
        }

    }

    /**
     * Posts a district name and parses "data" as a channel; its tid and cnname are stored under
     * the key "深圳各区". If no channel parses, fixed defaults ("182" and a district name) are stored
     * instead. A failed request leaves the stored values as they were.
     */
    private void getLocationInfo(String district) {
        RequestParams params = RequestParamsUtils.getParamsNew();

        params.addBodyParameter("cnname", district);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Type/getTypeInfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getchannel" + responseInfo.result);

                        JSONObject json = FjsonUtil.parseObject(responseInfo.result);
                        NewsChannelBean tempbean = FjsonUtil.parseObject(json.getString("data"), NewsChannelBean.class);
                        if(tempbean != null) {
                            LogUtils.e("not null");
                            spu.setSelectedCityId("深圳各区", tempbean.getTid());
                            spu.setSelectedCityname("深圳各区", tempbean.getCnname());
                        }else{
                            LogUtils.e("is null");
                            spu.setSelectedCityId("深圳各区", "182");
                            spu.setSelectedCityname("深圳各区", "福田");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        LogUtils.i("failed msg-->" + msg);
                    }

                });
    }

    /**
     * 获取频道分类json
     */
    private void getChannelJson() {

        // Built directly, not through RequestParamsUtils.getParamsNew as the other two requests
        // are.
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news.example/jhxtapi//api.php?s=/Type/getTypeListCache",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                JSONObject object = FjsonUtil.parseObject(result.result);
                if (object != null) {
                    List<NewsChannelBean> list = FjsonUtil.parseArray(object.getString("data"),
                            NewsChannelBean.class);
                    LogUtils.i("welcome-->list--size" + list.size());
                    // The whole stored channel list is replaced by the fresh one under the
                    // "toplist" tag.
                    channelListDbTask.deleteList();
                    channelListDbTask.saveList(list, "toplist");
                    // A missing key counts as a first run. On a first run the leading channels are
                    // subscribed, for example all 3 of a 3-item list or the first 5 of an 8-item
                    // list. The flag is then saved as false with a synchronous commit.
                    boolean isFirstRun = sp.getBoolean("isFirstRun", true);
                    SharedPreferences.Editor editor = sp.edit();
                    if (isFirstRun) {
                        App.getInstance().setFirstStartApp(isFirstRun);
                        // 当首次安装时，默认订阅栏目
                        if (list.size() >= 5) {
                            for (int i = 0; i < 5; i++) {
                                channelListDbTask.addChoice(list.get(i));
                            }
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                channelListDbTask.addChoice(list.get(i));
                            }
                        }
                        editor.putBoolean("isFirstRun", false);
                        editor.commit();
                    }
                } else {
                    LogUtils.i("未获取到频道信息");
                }
                // Reached on success and on an unparseable body, and onFailure also calls
                // loadMainUI, so this request always makes exactly one loadMainUI call.
                loadMainUI();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i(msg);
                loadMainUI();
            }
        });

    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; this activity stays underneath and
     * later gets onRestart.
     */
    public void jump(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen counts as a loadMainUI call unless isJump was set, in which
        // case only the flag is cleared.
        if (!isJump) {
            loadMainUI();
        } else {
            isJump = false;
        }
    }

    /**
     * Saves the installed code on every successful call, so a second call right after an upgrade
     * returns 0, not 1.
     */
    private int compareVersionCode() {
        int res = 0;
        int vcnew;
        int vcold = spu.getVersionCode();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            vcnew = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        spu.setVersionCode(vcnew);
        if (vcnew > vcold) {
            res = 1;
        } else if (vcnew == vcold) {
            res = 0;
        } else {
            res = -1;
        }
        return res;
    }

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Welcome Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The index action is started only after connect is called on the client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ended before disconnect, so the end call still has the client it was started with.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
