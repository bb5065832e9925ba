/*
 * Binds second-level channel tiles: each tile's title is shrunk until it fits a fifth of the
 * usable screen width, and its logo is loaded with Glide. In debug mode the logo string is parsed
 * as a numeric resource id, and unless tid is "516" the card gets a fixed background colour.
 */
package com.belvaren.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnevo.R;
import com.belvaren.modle.CityChannelBean;

import java.util.List;

public class ChildListAdapter extends BaseQuickAdapter<CityChannelBean, BaseViewHolder> {
    private String tid;
    private boolean isdebug;
    /**
     * Set from the starting list size in both constructors and not changed afterwards.
     */
    private int numForSecChannel = 0;//设置有几个二级

    public ChildListAdapter(@Nullable List<CityChannelBean> data) {
        super(R.layout.item_news_secondchannel, data);
        this.numForSecChannel = data == null ? 0 : data.size();
    }

    public ChildListAdapter(@Nullable List<CityChannelBean> data, boolean isdebug, String tid) {
        super(R.layout.item_news_secondchannel, data);
        this.numForSecChannel = data == null ? 0 : data.size();
        this.isdebug = isdebug;
        this.tid = tid;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityChannelBean item) {
        CardView card = (CardView) helper.getView(R.id.item_xyq_card);
        TextView textView = (TextView) helper.getView(R.id.news_title);
        helper.setText(R.id.news_title, item.getCnname());
        // Starting text size is 11sp; the loop below steps it down by 1 and re-measures until the
        // title fits.
        int s = 11;
        textView.setTextSize(s);


        // Width budget per tile: for a 1080px screen with R.dimen.x20 at 20px, (1080 - 40) / 5 =
        // 208px.
        float maxWidth = (getContext().getResources().getDisplayMetrics().widthPixels - getContext().getResources().getDimension(R.dimen.x20) * 2) / 5;
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it lets the
        // view report its natural width.
        int widthM = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int heightM = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        card.measure(widthM, heightM);
        textView.measure(widthM, heightM);
        while (textView.getMeasuredWidth() > maxWidth) {
            s--;
            textView.setTextSize(s);
            textView.measure(widthM, heightM);
        }

        if (isdebug) {
            String logo = item.getLogo();
            int intlogo = 0;
            try {
                // A non-numeric logo leaves intlogo at 0 after the stack trace is printed.
                intlogo = Integer.parseInt(logo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!"516".equals(tid)) {
                helper.getView(R.id.item_xyq_card).setBackgroundColor(Color.parseColor("#F4F7F6"));
            }
            Glide.with(getContext()).load(intlogo).dontAnimate().into((ImageView) helper.getView(R.id.newsitem_img));
        } else {
            Glide.with(getContext()).load(item.getLogo()).dontAnimate().into((ImageView) helper.getView(R.id.newsitem_img));
        }
    }
}
