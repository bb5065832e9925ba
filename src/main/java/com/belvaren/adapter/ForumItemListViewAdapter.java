/*
 * Renders forum section rows with the section name, today's post count, thread and post totals,
 * and an icon. Today's count and the icon are shown only when they have a value, and are set to
 * GONE otherwise, so recycled rows do not show stale values. Icons load through the inherited
 * mImageLoader with the small display option.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.forum.Bean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;

public class ForumItemListViewAdapter extends ListBaseAdapter<Bean.Sec> {

    public ForumItemListViewAdapter(Activity c) {
        super(c);
    }

    private String tid;

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forum_list_item_layout,
                    parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.forum_content_txt);
        TextView forum_tv_today = ViewHolder.get(convertView, R.id.forum_tv_today);
        TextView forum_tv_thread = ViewHolder.get(convertView, R.id.forum_tv_thread);
        TextView forum_tv_post = ViewHolder.get(convertView, R.id.forum_tv_post);
        ImageView img = ViewHolder.get(convertView, R.id.forum_img_id);
        Bean.Sec sec = list.get(position);
        title.setText(sec.getName());
        String today = sec.getTodayposts();
        // For example, "12" is shown as "(12)". An empty, null or "0" count hides the view.
        if (!TextUtils.isEmpty(today) && !today.equals("0")) {
            forum_tv_today.setVisibility(View.VISIBLE);
            forum_tv_today.setText("(" + sec.getTodayposts() + ")");
        } else {
            forum_tv_today.setVisibility(View.GONE);
        }
        // The thread and post counts are each shown after a fixed label and a tab character.
        forum_tv_thread.setText("主题:\t" + sec.getThreads());
        forum_tv_post.setText("帖数:\t" + sec.getPosts());

        String smailimg = sec.getIcon();
        // When there is no icon URL, displayImage is skipped and the view is hidden instead of
        // cleared.
        if (smailimg != null && !smailimg.equals("")) {
            img.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(smailimg, img, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
        } else {
            img.setVisibility(View.GONE);
        }
        return convertView;
    }
}
