// Stand-in for the Sina video SDK (not served by the registry): a list of the titles of a play list.
package com.sina.sinavideo.sdk.widgets.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sina.sinavideo.sdk.data.VDVideoListInfo;

import java.util.ArrayList;
import java.util.List;

public class VDVideoPlayListView extends ListView {

    public VDVideoPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onVideoList(VDVideoListInfo infoList) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < infoList.getVideoListSize(); i++) {
            titles.add(infoList.getVideoInfo(i).mTitle);
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }
}
