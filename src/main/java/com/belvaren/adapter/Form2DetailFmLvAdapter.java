/*
 * Renders forum thread rows with subject, reply count, date, view count and author from
 * Forum2DetailFmLvItem. A pin badge is shown only when displayorder parses to a positive number.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.Forum2DetailFmLvItem;
import com.belvaren.utils.ViewHolder;

public class Form2DetailFmLvAdapter extends ListBaseAdapter<Forum2DetailFmLvItem>{

    public Form2DetailFmLvAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.forum2detail_list_item,parent,false);
        }
        TextView content = ViewHolder.get(convertView, R.id.bbs_other_content_id);
        TextView  pl = ViewHolder.get(convertView, R.id.bbs_other_pinlin_num_id);
        TextView  time = ViewHolder.get(convertView, R.id.bbs_other_time_id);
        TextView  name = ViewHolder.get(convertView, R.id.bbs_other_name_id);
        TextView view = ViewHolder.get(convertView, R.id.bbs_other_guanzhu_id);
        TextView bbs_other_zhiding = ViewHolder.get(convertView, R.id.bbs_other_zhiding);
        // The badge is hidden on every bind so a recycled row does not keep the previous item's
        // badge.
        bbs_other_zhiding.setVisibility(View.GONE);
        Forum2DetailFmLvItem bean = list.get(position);
        content.setText(bean.getSubject());
        pl.setText(bean.getReplies());
        time.setText(bean.getDateline());
        view.setText(bean.getViews());
        name.setText(bean.getAuthor());
        // The digit check guards parseInt. For example, "3" shows the badge and "0" keeps it
        // hidden. Empty, null or "-1" fail the guard, so the badge stays hidden.
        if (!TextUtils.isEmpty(bean.getDisplayorder()) && TextUtils.isDigitsOnly(bean.getDisplayorder())) {
            int displayOrder = Integer.parseInt(bean.getDisplayorder());
            if (displayOrder >0){
                bbs_other_zhiding.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
