/*
 * Renders thread title rows showing subject, author, and the reply count after a fixed label. It
 * reuses the recycled row view when one is supplied and looks up its text views by id through
 * ViewHolder.get.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.forum.ForumTitleListBean;
import com.belvaren.utils.ViewHolder;

public class ForumListAdapter extends ListBaseAdapter<ForumTitleListBean> {

    public ForumListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forum_list_layout, parent,
                    false);
        }
        TextView title = ViewHolder.get(convertView, R.id.forum_content_txt);
        TextView forum_list_com = ViewHolder.get(convertView, R.id.forum_list_com);
        TextView forum_list_author = ViewHolder.get(convertView, R.id.forum_list_author);
        ForumTitleListBean bean = list.get(position);
        forum_list_com.setText("回帖:" + bean.getReplies());
        forum_list_author.setText(bean.getAuthor());
        title.setText(bean.getSubject());
        return convertView;
    }
}
