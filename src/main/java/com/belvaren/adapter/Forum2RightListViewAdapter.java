/*
 * Shows the right-hand forum list, filling each row's single text view with the ForumListItem2
 * title. A new row layout is inflated only when no recycled view is supplied.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.ForumListItem2;
import com.belvaren.utils.ViewHolder;

public class Forum2RightListViewAdapter extends ListBaseAdapter<ForumListItem2> {

    public Forum2RightListViewAdapter(Activity c) {
        super(c);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forum_right_listview_item,
                    parent, false);
        }
        TextView name = ViewHolder.get(convertView, R.id.forum_right_list_txt);
        ForumListItem2 bean = list.get(position);
        name.setText(bean.getTitle());
        return convertView;
    }

}
