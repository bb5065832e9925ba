/*
 * Picture grid of the tip-off and post forms: the chosen local pictures, followed by an "add"
 * cell while fewer than maxSize are chosen. Tapping the add cell posts the Integer
 * R.id.zy_tsbl_bl_item_iv on EventBus, and the form opens the picture picker; tapping a picture
 * posts an Intent that opens it full screen, which the form starts.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnevo.R;
import com.belvaren.custorm.smoothimg.SpaceImageDetailActivity;

import de.greenrobot.event.EventBus;

public class ZY_Tsbl_blAdapter extends ListBaseAdapter<String> {

    private int maxSize = 9;

    public ZY_Tsbl_blAdapter(Activity context) {
        super(context);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public int getCount() {
        return list.size() < maxSize ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zy_tsbl_bl_item, parent, false);
        }
        final ImageView iv = (ImageView) convertView.findViewById(R.id.zy_tsbl_bl_item_iv);
        if (position >= list.size()) {
            iv.setImageResource(R.drawable.tsbl_add_pic);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(Integer.valueOf(R.id.zy_tsbl_bl_item_iv));
                }
            });
        } else {
            final String path = "file://" + list.get(position);
            mImageLoader.displayImage(path, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                    intent.putExtra("type", "url");
                    intent.putExtra("images", path);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", v.getWidth());
                    intent.putExtra("height", v.getHeight());
                    EventBus.getDefault().post(intent);
                }
            });
        }
        return convertView;
    }
}
