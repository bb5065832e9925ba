/*
 * Plays a welcome frame animation from asset images and then asks WelcomeActivity to load the main
 * UI. onViewCreated sends the first message; each handled message advances the counter i, shows a
 * frame and schedules the next message 90 ms later. Setting exit in onDestroyView makes pending
 * messages return at once.
 */
package com.belvaren.ui.fragments.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnevo.R;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.fragments.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PicPlayFragment extends BaseFragment {
    @ViewInject(R.id.wel_iv)
    private ImageView wel_iv;

    /**
     * Frame counter, incremented before use, so the first frame shown is number 2.
     */
    private int i = 1;
    private boolean exit = false;
    // Plays the welcome frames one by one, holds the last frame, then opens the main UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (exit) return;
            i++;
            // i runs from 2 to 60 for frames 2 to 60, then 61 to 68 hold frame 61; at 69, after
            // about 67 × 90 ms ≈ 6 s, the main UI is loaded.
            if (i > 68) {
                ((WelcomeActivity) getActivity()).loadMainUI();
            } else {
                if (i > 60) {
                    mImageLoader.displayImage("assets://" + "pics/" + "zqzxwelcomeb_61" + ".jpg", wel_iv);
                } else {
                    mImageLoader.displayImage("assets://" + "pics/" + "zqzxwelcomeb_" + i + ".jpg", wel_iv);
                }
                handler.sendEmptyMessageDelayed(0, 90);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.picplay_fragment, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler.sendEmptyMessage(0);

    }

    @Override
    public void onDestroyView() {
        // Set before the view goes away so that a message still queued does not touch the
        // destroyed view.
        exit = true;
        super.onDestroyView();
    }
}
