/*
 * Shows the left-hand list of forum categories, each with a title and an icon picked by row
 * position. One row, mPosition, is highlighted. Each row's original background is saved at
 * inflation so the selected row can get it back, while every other row gets forum_left_list_bg.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.ForumListItem;
import com.belvaren.utils.ViewHolder;

public class Forum2LeftListViewAdapter extends ListBaseAdapter<ForumListItem> {

    public Forum2LeftListViewAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The index of the highlighted row, compared directly against list positions in getMyView; it
     * starts at 0.
     */
    private int mPosition = 0;

    /**
     * The argument is stored as the selected row index and the list is redrawn. For example,
     * notifyBg(2) restores the original background on row 2 and gives all other rows the list
     * background.
     */
    public void notifyBg(int fid) {
        this.mPosition = fid;
        this.notifyDataSetChanged();
    }

    /**
     * Maps indexes 0 to 6 to fixed icon drawables. Any other index leaves the image's current
     * background as it is.
     */
    private void switchIcon(int fid, ImageView img) {
        switch (fid) {
            case 0:
                img.setBackgroundResource(R.drawable.lt);
                break;
            case 1:
                img.setBackgroundResource(R.drawable.hd);
                break;
            case 2:
                img.setBackgroundResource(R.drawable.dq);
                break;
            case 3:
                img.setBackgroundResource(R.drawable.qz);
                break;
            case 4:
                img.setBackgroundResource(R.drawable.xx);
                break;
            case 5:
                img.setBackgroundResource(R.drawable.wz);
                break;
            case 6:
                img.setBackgroundResource(R.drawable.ht);
                break;
        }
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forum_left_listview_item,
                    parent, false);
            View item = ViewHolder.get(convertView, R.id.forum_left_list_item_root);
            // The layout's own background is saved as a tag keyed by the root id, once per
            // inflated view, so it survives later calls to setBackgroundResource on that view.
            item.setTag(R.id.forum_left_list_item_root, item.getBackground());
        }
        TextView name = ViewHolder.get(convertView, R.id.forum_left_list_txt);
        ImageView img = ViewHolder.get(convertView, R.id.forum_left_list_img);
        RelativeLayout root = ViewHolder.get(convertView, R.id.forum_left_list_item_root);
        ForumListItem bean = list.get(position);
        name.setText(bean.getTitle());
        switchIcon(position, img);
        // Rows other than the selected one get forum_left_list_bg. The selected row gets back the
        // drawable saved at inflation.
        if (position != mPosition) {
            root.setBackgroundResource(R.drawable.forum_left_list_bg);
        } else {
            root.setBackgroundDrawable((Drawable) root.getTag(R.id.forum_left_list_item_root));
        }
        return convertView;
    }
}
