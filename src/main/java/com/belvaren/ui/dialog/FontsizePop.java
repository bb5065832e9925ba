/*
 * A full-width popup of three size buttons. Each tap becomes one empty message on the handler
 * passed in, and the popup then closes.
 */
package com.belvaren.ui.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valnevo.R;

/**
 * The article's font-size popup: large, medium and small send 3000, 3001 and 3002 to the
 * article's handler, which stores the size and applies it to the page.
 */
public class FontsizePop extends PopupWindow implements View.OnClickListener {
    private Handler handler;

    public FontsizePop(View view, Handler handler) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.handler = handler;
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        view.findViewById(R.id.fontsize_big).setOnClickListener(this);
        view.findViewById(R.id.fontsize_middle).setOnClickListener(this);
        view.findViewById(R.id.fontsize_small).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fontsize_big:
                handler.sendEmptyMessage(3000);
                break;
            case R.id.fontsize_middle:
                handler.sendEmptyMessage(3001);
                break;
            case R.id.fontsize_small:
                handler.sendEmptyMessage(3002);
                break;
        }
        // The popup closes after every click, whichever size was chosen.
        dismiss();
    }
}
