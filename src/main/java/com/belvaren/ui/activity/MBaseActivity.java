/*
 * The base screen of most pages. Its onCreate builds the helpers that subclasses read right after
 * super.onCreate: the activity itself, the fragment manager, preferences, the xUtils 2 HTTP client,
 * the database helper and the image loader; once created, the screen is registered with EventBus
 * (de.greenrobot) as its siblings do, unless it registered itself. showDialog/disMissDialog share one
 * progress dialog. finish() unregisters it and plays the closing animation, so every close path has to
 * end there.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.event.DayNightEvent;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DBHelper;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public abstract class MBaseActivity extends AppCompatActivity {

    protected Activity activity;
    protected FragmentManager fm;
    protected Fragment currentFm;
    protected SPUtil spu;
    protected HttpUtils httpUtils;
    protected DBHelper dbHelper;
    protected ImageLoader mImageLoader;
    private CustomProgressDialog dialog;
    private BroadcastReceiver jpushBR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        fm = getSupportFragmentManager();
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        dbHelper = DBHelper.getInstance(this);
        mImageLoader = ImageLoader.getInstance();
    }

    /** After the subclass's onCreate, which may have registered the screen itself. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(DayNightEvent event) {
        spu.changeAppBrightness(this, spu.getIsNight());
    }

    /**
     * Listens for the in-app push broadcast ("jpushintent", ordered) with this priority while the
     * page is in front and keeps it from the pages behind; pair every call with unregistBR.
     */
    public void setBRPriority(int priority) {
        jpushBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                abortBroadcast();
            }
        };
        IntentFilter filter = new IntentFilter("jpushintent");
        filter.setPriority(priority);
        registerReceiver(jpushBR, filter, "com.valnevo.permission.custom.push", null);
    }

    public void unregistBR() {
        unregisterReceiver(jpushBR);
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity, false);
        }
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        super.finish();
        AAnim.ActivityFinish(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
