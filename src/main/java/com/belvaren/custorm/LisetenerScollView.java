/*
 * Extends `PullToRefreshScrollView` and passes all four constructor forms straight to the parent,
 * adding only a package-private `viewGroup` field.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class LisetenerScollView extends PullToRefreshScrollView {

    public LisetenerScollView(Context context) {
        super(context);
    }

    /**
     * Android layout inflation uses this constructor when the view is declared in XML.
     */
    public LisetenerScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LisetenerScollView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public LisetenerScollView(Context context, PullToRefreshBase.Mode mode,
                              PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }
    ViewGroup viewGroup;
}
