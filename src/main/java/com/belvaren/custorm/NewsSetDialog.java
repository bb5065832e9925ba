/*
 * Shows a full-width bottom dialog for reading settings: three font-size buttons (16, 19, 22) and
 * a night-mode toggle. Each choice is saved in `SPUtil` as soon as it is made and posted on
 * EventBus (`FontSizeEvent`, `DayNightEvent`), so other screens can update while the dialog is
 * open. Confirm only closes the dialog. The button highlight always comes from the stored size:
 * `clearAllTextColor` resets all three buttons, and `setTextBackgroudColor` then marks the one
 * that matches.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valnevo.R;
import com.belvaren.modle.event.DayNightEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class NewsSetDialog extends Dialog {
    private Activity activity;
    private View view;
    @ViewInject(R.id.news_set_big)
    private TextView news_set_big;
    @ViewInject(R.id.news_set_little)
    private TextView news_set_little;
    @ViewInject(R.id.news_set_normal)
    private TextView news_set_normal;
    @ViewInject(R.id.news_set_confirm)
    private Button news_set_confirm;
    @ViewInject(R.id.news_set_night)
    private ToggleButton news_set_night;
    private boolean mFlagSelectNight;
    private SPUtil spu;

    public NewsSetDialog(Context context) {
        super(context);
        // The context must be an Activity, because it is cast here and later used for the window
        // service, brightness and resources.
        this.activity = (Activity) context;
        spu = SPUtil.getInstance();
    }

    public NewsSetDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        spu = SPUtil.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LogUtils.i("width-->" + width);
        view = LayoutInflater.from(activity).inflate(R.layout.news_settingdialog_layout, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
        // The highlight reflects the saved size before the user touches anything.
        setTextBackgroudColor();
        mFlagSelectNight = spu.getIsNight();
        if (mFlagSelectNight) {
            news_set_night.setChecked(true);
        } else {
            news_set_night.setChecked(false);
        }
        news_set_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mFlagSelectNight = true;
                    setIsNight();
                } else {
                    mFlagSelectNight = false;
                    setIsNight();
                }
            }
        });
    }

    /**
     * Saves the flag, adjusts the screen brightness through SPUtil, and then broadcasts the new
     * mode, in that order.
     */
    private void setIsNight() {
        spu.setIsNight(mFlagSelectNight);
        spu.changeAppBrightness(activity, mFlagSelectNight);
        DayNightEvent event = new DayNightEvent();
        event.setmFlagSelectNight(mFlagSelectNight);
        EventBus.getDefault().post(event);
    }

    @OnClick({R.id.news_set_big, R.id.news_set_little, R.id.news_set_normal, R.id.news_set_confirm})
    private void click(View v) {
        clearAllTextColor();
        switch (v.getId()) {
            case R.id.news_set_big:
                spu.setTextSize(22);
                postEvent(22);
                break;
            case R.id.news_set_little:
                spu.setTextSize(16);
                postEvent(16);
                break;
            case R.id.news_set_normal:
                spu.setTextSize(19);
                postEvent(19);
                break;
            case R.id.news_set_confirm:
                // Confirm posts no size event, because each size tap has already saved and
                // broadcast its value.
                dismiss();
                break;

        }
        setTextBackgroudColor();
    }

    /**
     * Highlights the button that matches the stored size. Any other value, such as 25 saved by
     * `ChangeTextFontSizeDialog`, highlights the normal button.
     */
    private void setTextBackgroudColor() {
        int textSize = spu.getTextSize();
        switch (textSize) {
            case 16:
                news_set_little.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_little.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 19:
                news_set_normal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_normal.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 22:
                news_set_big.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_big.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            default:
                news_set_normal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape2));
                news_set_normal.setTextColor(activity.getResources().getColor(R.color.white));
                break;
        }
    }

    private void clearAllTextColor() {
        news_set_little.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape));
        news_set_little.setTextColor(activity.getResources().getColor(R.color.set_blue_color));
        news_set_normal.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape));
        news_set_normal.setTextColor(activity.getResources().getColor(R.color.set_blue_color));
        news_set_big.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.font_set_shape));
        news_set_big.setTextColor(activity.getResources().getColor(R.color.set_blue_color));
    }

    /**
     * Broadcasts the chosen size so subscribers to `FontSizeEvent` can re-render their text.
     */
    private void postEvent(int textSize) {
        FontSizeEvent event = new FontSizeEvent();
        event.setFontSize(textSize);
        EventBus.getDefault().post(event);
    }

}
