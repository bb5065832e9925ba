/*
 * Loading dialog: a spinning progress wheel with a message line under it, on a dimmed,
 * title-less window. createDialog builds one; the boolean says whether back and outside
 * taps may cancel it. getLoadMsgView gives the message line so callers can show progress
 * such as "2/5".
 */
package com.belvaren.custorm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {

    private TextView loadMsgView;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dp(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        content.setBackground(bg);

        ProgressBar wheel = new ProgressBar(context);
        content.addView(wheel);
        dialog.loadMsgView = new TextView(context);
        dialog.loadMsgView.setTextColor(Color.WHITE);
        dialog.loadMsgView.setText("加载中...");
        dialog.loadMsgView.setPadding(0, dp(context, 8), 0, 0);
        content.addView(dialog.loadMsgView);

        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public TextView getLoadMsgView() {
        return loadMsgView;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
