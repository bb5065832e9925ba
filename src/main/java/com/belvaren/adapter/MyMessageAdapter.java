/*
 * Shows the user's messages, with an unread dot driven by a set of read message ids loaded from
 * SPUtil under "readedmessage". Rows reuse a VHolder whose views xUtils injects from annotations.
 * When a message has a newsflag, that value is loaded as an image and the title's first line is
 * indented; otherwise the image is hidden. setReadedId records a message as read and writes the
 * whole set back.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.MessageBean;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashSet;
import java.util.List;

public class MyMessageAdapter extends ListBaseAdapter<MessageBean> {

    /**
     * Read message ids, loaded once per adapter and changed in place by setReadedId.
     */
    private HashSet<String> tempreadedMessageSet;

    private HttpUtils httpUtils = new HttpUtils();

    public MyMessageAdapter(Activity context) {
        super(context);
        tempreadedMessageSet = SPUtil.getInstance().getReadedMessageSet("readedmessage");
    }

    public MyMessageAdapter(Activity context, List<MessageBean> list) {
        super(context, list);
        tempreadedMessageSet = SPUtil.getInstance().getReadedMessageSet("readedmessage");
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        // 声明View控件
        VHolder vHolder = null;
        // 初始化一个View用来存放Item的View布局
        if (convertView == null) {
            // 绑定view,实例化vHolder
            convertView = inflater.inflate(R.layout.my_message_listitem,
                    parent, false);
            vHolder = new VHolder(convertView);
            convertView.setTag(vHolder);
        } else {
            // vHolder 等于 convertView.getTag
            vHolder = (VHolder) convertView.getTag();
        }

        // The dot is hidden with INVISIBLE rather than GONE, so it keeps its space and the row
        // layout doesn't shift between read and unread.
        if (tempreadedMessageSet.contains(list.get(position).getNid())) {
            LogUtils.e("readed");
            vHolder.isread_flag.setVisibility(View.INVISIBLE);
        } else {
            LogUtils.e("not readed");
            vHolder.isread_flag.setVisibility(View.VISIBLE);
        }

        vHolder.message_time.setText(list.get(position).getCreate_time());

        if (!TextUtils.isEmpty(list.get(position).getNewsflag())) {
            SpannableString contentSpan = new SpannableString(list.get(position).getTitle());
            // Indents only the first line of the title by 70 pixels; later lines keep no margin.
            LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(70, 0);
            contentSpan.setSpan(standard, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            vHolder.message_item_title.setText(contentSpan);

            vHolder.message_img.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(list.get(position).getNewsflag(), vHolder.message_img);
        } else {
            // Without a newsflag the image is removed from the layout, and plain text replaces any
            // span left from a recycled row.
            vHolder.message_img.setVisibility(View.GONE);
            vHolder.message_item_title.setText(list.get(position).getTitle());
        }
        // 返回convertView
        return convertView;
    }


    @Override
    public void appendData(List<MessageBean> data, boolean isClearOld) {
        super.appendData(data, isClearOld);
    }

    /**
     * The set is saved at once, but the row appears read only after the list is redrawn, because
     * this method doesn't notify the adapter.
     */
    public void setReadedId(String nid) {
        tempreadedMessageSet.add(nid);
        SPUtil.getInstance().putReadedMessageSet("readedmessage", tempreadedMessageSet);
    }

    /**
     * ViewUtils.inject fills these fields from their ViewInject ids, so each id must exist in
     * my_message_listitem.
     */
    private static class VHolder {
        @ViewInject(R.id.message_time)
        private TextView message_time;
        @ViewInject(R.id.message_img)
        private ImageView message_img;
        @ViewInject(R.id.message_item_title)
        private TextView message_item_title;
        @ViewInject(R.id.isread_flag)
        private CircleImageView isread_flag;

        public VHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

}
