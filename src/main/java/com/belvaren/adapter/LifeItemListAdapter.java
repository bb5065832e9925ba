/*
 * Binds LifeItemListEntity rows from the inherited list into life_item_list views, showing
 * subject, author and date line.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.LifeItemListEntity;
import com.belvaren.utils.ViewHolder;

public class LifeItemListAdapter extends ListBaseAdapter<LifeItemListEntity> {

    public LifeItemListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent but not attached, so the item layout's own size parameters
            // are kept.
            convertView = inflater.inflate(R.layout.life_item_list, parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.lil_title);
        TextView author = ViewHolder.get(convertView, R.id.lil_author);
        TextView lastpost = ViewHolder.get(convertView, R.id.lil_ltime);
        // All three fields are set on every bind, so recycled rows carry nothing over from earlier
        // items.
        LifeItemListEntity bean = list.get(position);
        title.setText(bean.getSubject());
        author.setText(bean.getAuthor());
        lastpost.setText(bean.getDateline());
        return convertView;
    }
}
