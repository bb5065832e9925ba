/*
 * Binds NewsBean items to the same topic-strip row layout through BaseQuickAdapter, setting the
 * title and loading the first image, if any, with Glide using rounded corners. It has no click
 * handling or extra state; the base adapter owns the data list and the view holders.
 */
package com.belvaren.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnevo.R;
import com.belvaren.modle.NewsBean;

import java.util.List;

public class HListZhuantiAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {
    public HListZhuantiAdapter(@Nullable List<NewsBean> data) {
        super(R.layout.item_news_zhuanti_scroll, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        helper.setText(R.id.news_title, item.getTitle());
        // With a null or empty image array, url stays null and Glide shows the placeholder instead
        // of a picture.
        String url = null;
        if (item.getImgs() != null && item.getImgs().length > 0) {
            url = item.getImgs()[0];
        }

        TextView news_title = helper.getView(R.id.news_title);

        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .dontAnimate()
                .placeholder(R.drawable.default_leftpic_bg)
                .into((ImageView) helper.getView(R.id.newsitem_img));
    }
}
