/*
 * The Builder collects confirm and cancel click listeners. createJumpDialog then inflates the
 * two-button layout, wires the listeners to it and returns a new dialog on each call.
 */
package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valnevo.R;

/** 识别出二维码里的链接后，询问是否跳转：确定 / 取消 */
public class JumpDialog extends Dialog {

    public JumpDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener confirmListener, cancleListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmButton(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancleButton(View.OnClickListener listener) {
            this.cancleListener = listener;
            return this;
        }

        /**
         * The buttons run only the listeners given, so dismissing the dialog is left to them. A
         * listener that was never set leaves its button doing nothing.
         */
        public JumpDialog createJumpDialog() {
            JumpDialog dialog = new JumpDialog(context, R.style.dialog_center);
            // Inflated with no parent, because the dialog becomes its parent through
            // setContentView.
            View layout = LayoutInflater.from(context).inflate(R.layout.jumpdialog1, null);
            layout.findViewById(R.id.jumpdialog_ok).setOnClickListener(confirmListener);
            layout.findViewById(R.id.jumpdialog_cancel).setOnClickListener(cancleListener);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
