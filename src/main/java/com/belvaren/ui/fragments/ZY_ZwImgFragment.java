/*
 * The first view of the government-affairs screen: its picture (the "pic" argument) fills the
 * page; a tap on it switches the screen to the column list.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.ui.activity.ZY_ZWActivity;

public class ZY_ZwImgFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView iv = new ImageView(inflater.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageLoader.displayImage(getArguments().getString("pic"), iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZY_ZWActivity) activity).toZWChannelFragment();
            }
        });
        return iv;
    }
}
