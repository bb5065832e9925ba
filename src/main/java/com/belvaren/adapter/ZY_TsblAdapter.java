/*
 * Fills a five-line list row for each ZY_TsblBean: a header built from creation time, a type label
 * and the id, then a friendly time, the title, the place and a status text. Type and status arrive
 * as string codes and are mapped here to fixed labels.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.ZY_TsblBean;
import com.belvaren.utils.CalendarUtil;
import com.belvaren.utils.ViewHolder;

public class ZY_TsblAdapter extends ListBaseAdapter<ZY_TsblBean> {
    /**
     * Index 0 is the label for type code "1" and index 1 the label for type code "2".
     */
    private static final String[] type = new String[]{"投诉", "报料"};

    public ZY_TsblAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.tsbl_listitem_layout, parent, false);
        TextView tv1 = ViewHolder.get(convertView, R.id.tsbl_item_tv1);
        TextView tv2 = ViewHolder.get(convertView, R.id.tsbl_item_tv2);
        TextView tv3 = ViewHolder.get(convertView, R.id.tsbl_item_tv3);
        TextView tv4 = ViewHolder.get(convertView, R.id.tsbl_item_tv4);
        TextView tv5 = ViewHolder.get(convertView, R.id.tsbl_item_tv5);

        ZY_TsblBean bean = list.get(position);
        StringBuilder stringBuilder = new StringBuilder();
        // The header reads createTime[label][id]. A type other than "1" or "2" leaves the label
        // out, so time T, type "3" and id 42 give T[][42].
        stringBuilder.append(bean.getCreateTime()).append("[");
        if ("1".equals(bean.getType())) {
            stringBuilder.append(type[0]);
        } else if ("2".equals(bean.getType())) {
            stringBuilder.append(type[1]);
        }
        stringBuilder.append("][").append(bean.getId()).append("]");
        tv1.setText(stringBuilder.toString());
        tv2.setText(CalendarUtil.friendlyTime(bean.getTime()));
        tv3.setText(bean.getTitle());
        tv4.setText(bean.getPlace());
        // Only status "-1" and "1" have a text. For any other status tv5 is not set here, so a
        // recycled row keeps the text it showed last.
        if ("-1".equals(bean.getStatus())) {
            tv5.setText("审核中");
        } else if ("1".equals(bean.getStatus())) {
            tv5.setText("审核通过");
        }
        return convertView;
    }
}
