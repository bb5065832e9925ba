/*
 * Provides an abstract bottom-sheet dialog whose seek bar snaps to four reading font sizes:
 * progress 0, 20, 40 and 60 map to 16, 19, 22 and 25. On open it places the thumb from the size
 * stored in `SPUtil` and previews that size on `yulantv`. When a drag ends it snaps the thumb,
 * updates the preview and saves the new size at once. Subclasses supply `canceled`, which runs
 * only when the dialog is cancelled, as by a touch outside.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.utils.SPUtil;

public abstract class ChangeTextFontSizeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private Activity activity;
    private TextView yulantv;
    private SeekBar textfont_seekbar;
    /**
     * The seek bar range is 0–60, giving four stops 20 apart.
     */
    private int maxAmount = 60;
    private int default_unit= 25;
    private int defAmount = 0;
    private int quota;

    public ChangeTextFontSizeDialog(Activity context) {
        super(context, R.style.MyDialogTheme);
        this.activity = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_textfont_layout);
        yulantv = (TextView) this.findViewById(R.id.yulantext);
        textfont_seekbar = (SeekBar) this.findViewById(R.id.textfont_seekbar);
        textfont_seekbar.setMax(maxAmount);
        switch (SPUtil.getInstance().getTextSize()) {
            case 16:
                textfont_seekbar.setProgress(0);
                break;
            case 19:
                textfont_seekbar.setProgress(20);
                break;
            case 22:
                textfont_seekbar.setProgress(40);
                break;
            case 25:
                textfont_seekbar.setProgress(60);
                break;
            default:
                textfont_seekbar.setProgress(20);
                break;
        }
        yulantv.setTextSize(SPUtil.getInstance().getTextSize());
        // The listener is attached after the initial setProgress, so placing the thumb triggers no
        // callback.
        textfont_seekbar.setOnSeekBarChangeListener(this);
        setViewLocation();
        // 设置点击Dialog外部任意区域关闭Dialog
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                canceled();
            }
        });
    }

    /**
     * This runs from the cancel listener only, not on a plain dismiss.
     */
    public abstract void canceled();

    private void setViewLocation() {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // Setting the y offset to the full screen height pushes the window to the bottom edge, and
        // the width spans the screen.
        lp.y = height;// 使对话框在底部显示
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Snaps to the nearest stop and saves at once. For example, progress 37 falls in [30,50), so
     * it becomes 40 and size 22. A value of exactly 10 goes to 20, and exactly 50 goes to 60.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int i = textfont_seekbar.getProgress();
        if (i < 10) {
            textfont_seekbar.setProgress(0);
            yulantv.setTextSize(16);
            SPUtil.getInstance().setTextSize(16);
        } else if (i >= 10 && i < 30) {
            textfont_seekbar.setProgress(20);
            yulantv.setTextSize(19);
            SPUtil.getInstance().setTextSize(19);
        } else if (i >= 30 && i < 50) {
            textfont_seekbar.setProgress(40);
            yulantv.setTextSize(22);
            SPUtil.getInstance().setTextSize(22);
        } else if (i >= 50) {
            textfont_seekbar.setProgress(60);
            yulantv.setTextSize(25);
            SPUtil.getInstance().setTextSize(25);
        }
    }


}
