/*
 * Shows a full-width dialog pinned to the bottom of the screen that collects one line of text for
 * the field picked by `type`. On confirm it hands the text to a `MyDialogListener`. The
 * constructors store the type and listener. `onCreate` then inflates the layout, binds the fields
 * and click handlers through xUtils injection, sizes the window and sets the title. Confirm calls
 * the listener and then `dismiss`, and cancel only dismisses. The overridden `dismiss` posts a
 * `ChangeNameEvent` on every close, so subscribers hear about confirm and cancel alike.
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
import android.widget.EditText;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.event.ChangeNameEvent;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class ChangeTSBLDialog extends Dialog {
    private Activity activity;
    private View view;
    @ViewInject(R.id.changname_edit)
    private EditText changname_edit;
    @ViewInject(R.id.changename_title)
    private TextView changename_title;
    private MyDialogListener myListerner;
    private SPUtil spu;
    private HttpUtils httpUtils;
    private String text;
    private int type;

    public ChangeTSBLDialog(Context context) {
        super(context);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
    }

    /**
     * This is the constructor that supplies the listener and the field type; the one-argument form
     * leaves `type` at 0, so no title text is set.
     */
    public ChangeTSBLDialog(Context context, int theme, int type, MyDialogListener myDialogListener) {
        super(context, theme);
        this.myListerner = myDialogListener;
        this.activity = (Activity) context;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        this.type = type;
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
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_changtsbl, null);
        // Injection fills the annotated fields and wires the @OnClick handler from this view, so
        // it must run before the title is set below.
        ViewUtils.inject(this, view);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is anchored to the bottom-end corner and then stretched to the display width,
        // so it spans the screen at the bottom.
        dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
        // The title is set only when a user is stored; without one, or for a type outside 1–6, the
        // layout's own title text stays.
        if (spu.getUser() != null) {
            if (type == 1) {
                changename_title.setText("标题");
            } else if (type == 2) {
                changename_title.setText("爆料内容");
            } else if (type == 3) {
                changename_title.setText("姓名");
            } else if (type == 4) {
                changename_title.setText("电话");
            } else if (type == 5) {
                changename_title.setText("邮箱");
            } else if (type == 6) {
                changename_title.setText("地点");
            }
        }
    }

    @OnClick({R.id.changename_confirm, R.id.changename_cancel})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.changename_confirm:
                changeName();
                break;
            case R.id.changename_cancel:
                dismiss();
                break;

        }
    }

    /**
     * 将输入内容回传给监听者并关闭对话框
     */
    private void changeName() {
        // The listener receives the raw text, which may be empty, before the dialog closes.
        myListerner.refreshActivity(changname_edit.getText().toString());
        dismiss();
    }

    @Override
    public void dismiss() {
        // The event is posted after the dialog has closed, on every dismissal path.
        super.dismiss();
        ChangeNameEvent event = new ChangeNameEvent();
        event.setNameChange(true);
        EventBus.getDefault().post(event);
    }
}
