/*
 * Shows a slide-to-verify image puzzle in a dialog. Dragging a SeekBar moves a SwipeCaptchaView's
 * piece, and lifting the finger asks the view to check whether the piece lines up. The picture is
 * one of two drawables picked at random and loaded through Glide, and every loaded bitmap rebuilds
 * the puzzle and resets the bar to zero. A match dismisses the dialog and notifies the
 * VerfiPicCodeListener. A miss shows a toast and puts the piece and bar back at the start, and the
 * refresh button reloads a new random picture.
 */
package com.belvaren.videopart.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valnevo.R;
import com.mcxtzhang.captchalib.SwipeCaptchaView;

import java.util.Random;

import org.xutils.common.util.LogUtil;

public class PicCodeSeekDialog extends Dialog {

    private View              view;
    private Activity          activity;
    private SeekBar           mSeekBar;
    private SwipeCaptchaView  mSwipeCaptchaView;
    private ImageView         refresh_code;
    /**
     * Set only by the three-argument constructor; the success callback checks it for null before
     * use.
     */
    private VerfiPicCodeListener listener;

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException; no
     * listener is stored, and the views are built only when onCreate runs init.
     */
    public PicCodeSeekDialog(Context context) {
        super(context);
        activity  =  (Activity)context;
    }

    public PicCodeSeekDialog(Context context, int themeResId,VerfiPicCodeListener listener) {
        super(context, themeResId);
        activity  =  (Activity)context;
        this.listener = listener;
        // init runs here and again from onCreate, so each call inflates a new layout, replaces the
        // content view and starts another image load.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }



    /**
     * Inflates the layout, widens the window to the display width, wires the refresh, match and
     * seek listeners, then starts the first random image load.
     */
    private void init() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); //为获取屏幕宽、高
        // Display width in pixels; it becomes the dialog window's width below so the puzzle spans
        // the screen.
        int width = d.getWidth();
        LogUtil.i("width-->"+width);
        view  =  LayoutInflater.from(activity).inflate(R.layout.layout_pic_code_seek_dialog,null);
        mSwipeCaptchaView=view. findViewById(R.id.swipeCaptchaView);
        mSeekBar= view.findViewById(R.id.dragBar);
        refresh_code = view.findViewById(R.id.refresh_code);
        setContentView(view);
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        p.width = width;
        // The changed width takes effect only once the attributes are written back to the window.
        window.setAttributes(p);
        refresh_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mSwipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
                // Dismisses before notifying, and reloads a new puzzle only when a listener is
                // set.
                dismiss();
                if(null != listener){
                    listener.verfiSuccess();
                    onRefresh();
                }
            }

            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
                Toast.makeText(activity, "验证失败，请重试", Toast.LENGTH_SHORT).show();
                // Resetting both the captcha and the bar puts the piece and the thumb back at the
                // start, so the user retries on the same picture.
                swipeCaptchaView.resetCaptcha();
                mSeekBar.setProgress(0);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mSwipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar's maximum is copied from the captcha view at each touch start, so
                // progress maps one-to-one onto swipe values; for example, with a maximum of 300,
                // progress 150 is the halfway point.
                mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("zxt", "onStopTrackingTouch() called with: seekBar = [" + seekBar + "]");
                // Matching is checked once per drag, when the finger lifts, and this leads to
                // matchSuccess or matchFailed above.
                mSwipeCaptchaView.matchCaptcha();
            }

        });
        // nextInt(2) yields 0 or 1, choosing between the two puzzle drawables with equal odds.
        int a = new Random().nextInt(2);
        // Loads at original size, skips the memory cache and caches only the resource on disk, so
        // each load decodes a new bitmap.
        Glide.with(activity).asBitmap().load(a ==0?R.drawable.login_pic_code1:R.drawable.login_pic_code2).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    mSwipeCaptchaView.setImageBitmap(resource);
                    mSwipeCaptchaView.createCaptcha();
                    mSeekBar.setEnabled(true);
                    mSeekBar.setProgress(0);
                } catch (Exception e) {
                    // Any failure while setting up the first puzzle is rethrown unchecked, whereas
                    // onRefresh only logs it.
                    throw new RuntimeException(e);
                }

            }
        });

    }
    /**
     * Repeats the initial load with a fresh random pick; called from the refresh button and after
     * a successful match.
     */
    private void onRefresh() {
        int a = new Random().nextInt(2);
        Glide.with(activity).asBitmap().load(a ==0?R.drawable.login_pic_code1:R.drawable.login_pic_code2).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    mSwipeCaptchaView.setImageBitmap(resource);
                    mSwipeCaptchaView.createCaptcha();
                    mSeekBar.setEnabled(true);
                    mSeekBar.setProgress(0);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(),e);
                }

            }
        });
    }
    public interface VerfiPicCodeListener{
        void verfiSuccess();
    }
}
