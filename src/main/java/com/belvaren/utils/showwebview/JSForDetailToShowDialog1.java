/*
 * Bridge "ShowJianjie" of the article pages: the page's introduction (简介) link calls showDialog
 * with the introduction text (of the author or the column), shown in a dialog over the article.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;

public class JSForDetailToShowDialog1 extends JSForDetailToShowDialog {

    public JSForDetailToShowDialog1(Activity activity) {
        super(activity, "简介");
    }
}
