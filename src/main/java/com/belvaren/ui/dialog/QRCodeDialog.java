/*
 * The Builder keeps an item click listener. createQRCodeDialog puts a ListView over the caller's
 * adapter, so the options shown are whatever that adapter holds, and returns a new dialog.
 */
package com.belvaren.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnevo.R;

/** 长按图片弹出的选项列表（保存到本地、识别二维码） */
public class QRCodeDialog extends Dialog {

    public QRCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQRCodeListView(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QRCodeDialog createQRCodeDialog(ArrayAdapter<String> adapter) {
            QRCodeDialog dialog = new QRCodeDialog(context, R.style.dialog_center);
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            // Item taps go only to that listener. The dialog doesn't close itself, so the listener
            // must dismiss it when needed.
            listView.setOnItemClickListener(listener);
            dialog.setContentView(listView);
            return dialog;
        }
    }
}
