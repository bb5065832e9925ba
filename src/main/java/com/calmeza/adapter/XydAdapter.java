/*
 * Binds UGCBean items into item_xyd rows by writing each item's message and publish time into the
 * title and time views, with no click handling.
 */
package com.calmeza.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnevo.R;
import com.belvaren.modle.UGCBean;

import java.util.List;

public class XydAdapter extends BaseQuickAdapter<UGCBean, BaseViewHolder> {
    public XydAdapter(List<UGCBean> data) {
        super(R.layout.item_xyd, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UGCBean item) {
        helper.setText(R.id.news_title,item.getMessage());
        helper.setText(R.id.news_time,item.getPublish_time());
    }
}
