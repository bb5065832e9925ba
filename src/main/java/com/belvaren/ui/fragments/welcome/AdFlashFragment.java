/*
 * The splash ad of the welcome screen. It shows the ad picture that InitService saved from the
 * welcome data (SPUtil.getWelcome, filled from Version/getAdCache) and counts down the seconds the
 * data asks for (3 when it names none). The skip button or the end of the count hands on to
 * WelcomeActivity.loadMainUI, once.
 */
package com.belvaren.ui.fragments.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.services.InitService;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.fragments.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valnevo.R;

import java.io.File;

public class AdFlashFragment extends BaseFragment {
    @ViewInject(R.id.adflash_iv)
    private ImageView adflash_iv;
    @ViewInject(R.id.adflash_skip)
    private TextView adflash_skip;

    /**
     * Bound to the main looper, so every tick runs on the UI thread, where the skip label may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The number shown on the next tick. It is lowered by one each time it is shown.
     */
    private int seconds;
    /**
     * Set once the hand-on has happened. It blocks any further tick and a second loadMainUI when
     * both the skip button and the count fire.
     */
    private boolean done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adflash_layout, container, false);
        ViewUtils.inject(this, view);
        JSONObject welcome = spu.getWelcome();
        // A "time" of 5 gives 5 seconds. A missing, zero or negative value, or no welcome data,
        // gives 3.
        seconds = welcome != null && welcome.getIntValue("time") > 0 ? welcome.getIntValue("time") : 3;
        File pic = InitService.getWelcomePicFile(welcome);
        // With no saved picture the image stays empty, but the count still runs.
        if (pic != null && pic.exists()) {
            mImageLoader.displayImage("file://" + pic.getAbsolutePath(), adflash_iv);
        }
        countDown();
        return view;
    }

    /**
     * With 3 seconds: the label shows 跳过 3, then 2, then 1, one second apart. The next call finds
     * 0 and hands on, about three seconds after the start.
     */
    private void countDown() {
        if (done) {
            return;
        }
        if (seconds <= 0) {
            toMain();
            return;
        }
        adflash_skip.setText("跳过 " + seconds);
        seconds--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1000);
    }

    @OnClick(R.id.adflash_skip)
    public void onSkip(View v) {
        toMain();
    }

    private void toMain() {
        // With no activity (the fragment is detached) nothing happens and done stays false.
        if (done || getActivity() == null) {
            return;
        }
        done = true;
        // Drops the pending tick, so it cannot run after the hand-on.
        handler.removeCallbacksAndMessages(null);
        ((WelcomeActivity) getActivity()).loadMainUI();
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are dropped so none of them touches the label after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
