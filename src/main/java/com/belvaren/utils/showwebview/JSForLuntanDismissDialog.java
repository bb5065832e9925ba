/*
 * Lets page script close the loading dialog passed in at construction. dissdialog does nothing
 * when the dialog is null or already hidden, so repeated calls are harmless.
 */
package com.belvaren.utils.showwebview;

import android.webkit.JavascriptInterface;

import com.belvaren.custorm.CustomProgressDialog;
import com.lidroid.xutils.util.LogUtils;

public class JSForLuntanDismissDialog {

    private CustomProgressDialog dialog;

    public JSForLuntanDismissDialog(CustomProgressDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void dissdialog() {
        LogUtils.e("dismiss dismiss dismisssss");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
