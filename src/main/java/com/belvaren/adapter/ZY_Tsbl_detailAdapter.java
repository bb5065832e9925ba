/*
 * Picture grid of a tip-off's detail screen: one cell per picture URL. getItem gives the URL,
 * which the screen opens full screen on a tap.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnevo.R;

public class ZY_Tsbl_detailAdapter extends ListBaseAdapter<String> {

    public ZY_Tsbl_detailAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zy_tsbl_bl_item, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.zy_tsbl_bl_item_iv);
        mImageLoader.displayImage(list.get(position), iv);
        return convertView;
    }
}
