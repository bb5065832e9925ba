/*
 * A Dialog with the caller's theme and nothing else; its constructor sets no content view.
 */
package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** 社区评论弹窗（calmeza CommentDialog）里的文字输入框 */
public class InputTextMsgDialogYHS extends Dialog {

    public InputTextMsgDialogYHS(Context context, int theme) {
        super(context, theme);
    }
}
