/*
 * A themed dialog with a text field and cancel and send buttons. The caller sets a listener with
 * setmOnTextSendListener; a send with text hands the text to it and closes the dialog.
 */
package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valnevo.R;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;

/** 视频评论弹窗里的文字输入框：发送时把输入的文字交给 OnTextSendListener 并关闭 */
public class InputTextMsgDialog extends Dialog {
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.input_pop_layout);
        final EditText et = (EditText) findViewById(R.id.zq_reply_et_content);
        findViewById(R.id.zq_reply_tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.zq_reply_tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = et.getText().toString();
                // Empty input keeps the dialog open with a toast and never reaches the listener.
                if (StringUtils.isEmpty(msg)) {
                    TUtils.toast("输入内容不能为空");
                    return;
                }
                // Without a listener the text is dropped, but the dialog still closes.
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg);
                }
                dismiss();
            }
        });
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.mOnTextSendListener = listener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}
