/*
 * Binds BoardBean items into item_sqjy_childlist cells through BaseQuickAdapter. It uses the same
 * fit-to-width text shrinking as the street list but starts from 11sp. The isgc flag given at
 * construction decides whether the card gets a light background, and the avatar is loaded with
 * Glide without animation.
 */
package com.calmeza.adapter;

import android.graphics.Color;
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
import com.belvaren.modle.BoardBean;

import java.util.List;

public class UGCChildListAdapter extends BaseQuickAdapter<BoardBean, BaseViewHolder> {
        private boolean isdebug;
        /**
         * When false, every bound card gets the #F4F7F6 background. When true, the layout's own
         * background is left as it is.
         */
        private boolean isgc;
        /**
         * Holds the size of the list given at construction, or 0 when that list is null.
         */
        private int numForSecChannel = 0;

        public UGCChildListAdapter(@Nullable List<BoardBean> data) {
            super(R.layout.item_sqjy_childlist, data);
            numForSecChannel = data == null ? 0 : data.size();
        }

        public UGCChildListAdapter(@Nullable List<BoardBean> data,boolean isdebug,boolean isgc) {
            super(R.layout.item_sqjy_childlist, data);
            numForSecChannel = data == null ? 0 : data.size();
            this.isdebug = isdebug;
            this.isgc= isgc;
        }
        @Override
        protected void convert(BaseViewHolder helper, BoardBean item) {
            CardView cardView = helper.getView(R.id.item_xyq_card);
            TextView textView = helper.getView(R.id.news_title);
            helper.setText(R.id.news_title, item.getName());
            int TextSize = 11;
            textView.setTextSize(TextSize);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float width = getContext().getResources().getDimension(R.dimen.x20);//左右间隔
            // One fifth of the screen width after the x20 margin is subtracted twice. For example,
            // 720px with a 16px margin gives (720 - 32) / 5 = 137.6px.
            Float TextWidth = (dm.widthPixels - width * 2) / 5f;
            int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            cardView.measure(widthSpec, heightSpec);
            textView.measure(widthSpec, heightSpec);
            // Starting at 11sp, the size drops by 1sp per pass, and the view is re-measured until
            // its natural width fits that budget.
            while (textView.getMeasuredWidth() > TextWidth) {
                TextSize = TextSize - 1;
                textView.setTextSize(TextSize);
                textView.measure(widthSpec, heightSpec);
            }
            // isgc is fixed for the adapter's life, so every recycled card gets the same treatment
            // on each bind.
            if(!isgc){
                helper.getView(R.id.item_xyq_card).setBackgroundColor(Color.parseColor("#F4F7F6"));
            }
            Glide.with(getContext()).load(item.getAvatar()).dontAnimate().into((ImageView) helper.getView(R.id.newsitem_img));
        }
}
