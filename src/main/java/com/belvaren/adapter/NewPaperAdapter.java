/*
 * Grid adapter of the newspaper shelf: one cell per paper with its front-page picture and its
 * name. getItem gives the FuwuItem, whose link the screen opens.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.FuwuItem;

import java.util.List;

public class NewPaperAdapter extends ListBaseAdapter<FuwuItem> {

    public NewPaperAdapter(List<FuwuItem> list, Activity context) {
        super(context, list);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.newspaper_item, parent, false);
        }
        FuwuItem item = list.get(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.newspaper_item_iv);
        TextView tv = (TextView) convertView.findViewById(R.id.newspaper_item_tv);
        Glide.with(context).load(item.getImg()).placeholder(R.drawable.default_newspaper).into(iv);
        tv.setText(item.getName());
        return convertView;
    }
}
