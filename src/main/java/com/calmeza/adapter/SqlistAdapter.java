/*
 * Binds StreetBean items into item_sq_childlist cells through BaseQuickAdapter. Each name's text
 * is shrunk until it fits a fifth of the screen width, and the item's avatar is loaded with an
 * app-logo placeholder.
 */
package com.calmeza.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnevo.R;
import com.belvaren.modle.StreetBean;

import java.util.List;

public class SqlistAdapter extends BaseQuickAdapter<StreetBean, BaseViewHolder> {

    public SqlistAdapter(@Nullable List<StreetBean> data) {
        super(R.layout.item_sq_childlist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StreetBean item) {
        CardView cardView = helper.getView(R.id.item_xyq_card);
        TextView textView = helper.getView(R.id.news_title);
        helper.setText(R.id.news_title, item.getName());
        int TextSize = 14;
        textView.setTextSize(TextSize);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float width = getContext().getResources().getDimension(R.dimen.x20);//左右间隔
        // The width budget per cell is the screen width minus the x20 margin on each side, split
        // five ways. For a 1080px screen and a 20px margin that is (1080 - 40) / 5 = 208px.
        Float TextWidth = (dm.widthPixels - width * 2) / 5f;
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so with AT_MOST the text view
        // reports its natural, unconstrained width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        cardView.measure(widthSpec, heightSpec);
        textView.measure(widthSpec, heightSpec);
        // Steps the size down from 14sp one unit at a time, re-measuring after each step. A name
        // measuring 230px at 14sp keeps shrinking until it is at most 208px wide.
        while (textView.getMeasuredWidth() > TextWidth) {
            TextSize = TextSize - 1;
            textView.setTextSize(TextSize);
            textView.measure(widthSpec, heightSpec);
        }
        Glide.with(getContext()).load(item.getAvatar()).placeholder(R.drawable.applogo).dontAnimate().into((ImageView) helper.getView(R.id.newsitem_img));
    }
}
