/*
 * Builds the custom views of a tab bar from one layout. The layout must hold a text view with id
 * textview and an image view with id imageview; makeTabView(i) inflates it and fills in title
 * i, icon i, the text size and colours, and the gravity set last.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;

public class TabCustomViewBuilder {

    private final Context context;
    private int customViewId;
    private String[] titles;
    private int[] pictures;
    private float textSize;
    private int textColor;
    private int selectedTextColor;
    private int gravity = Gravity.CENTER;

    public TabCustomViewBuilder(Context context) {
        this.context = context;
    }

    public TabCustomViewBuilder setCustomViewId(int customViewId) {
        this.customViewId = customViewId;
        return this;
    }

    public TabCustomViewBuilder setTitles(String[] titles) {
        this.titles = titles;
        return this;
    }

    /** Size in sp. */
    public TabCustomViewBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TabCustomViewBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TabCustomViewBuilder setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public TabCustomViewBuilder setPictures(int[] pictures) {
        this.pictures = pictures;
        return this;
    }

    public TabCustomViewBuilder setGravityvalye(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public View makeTabView(int position) {
        View view = LayoutInflater.from(context).inflate(customViewId, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        if (titles != null && position < titles.length) {
            textView.setText(titles[position]);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // The selected colour applies while the tab view is in the selected state.
        textView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedTextColor, textColor}));
        if (pictures != null && position < pictures.length) {
            imageView.setImageResource(pictures[position]);
        }
        int g = gravity | Gravity.CENTER_VERTICAL;
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(g);
        } else if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).setGravity(g);
        }
        return view;
    }
}
