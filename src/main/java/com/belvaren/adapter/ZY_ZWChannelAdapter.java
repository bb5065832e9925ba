/*
 * Feeds a fragment pager with one web view fragment per channel, each given a "url" argument built
 * from a fixed API endpoint plus the channel's columnid. The constructor fills the inherited
 * fragments list in channelList order, and getPageTitle reads the same index from channelList, so
 * each page's title matches its fragment.
 */
package com.belvaren.adapter;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.belvaren.modle.ZY_ZWChannelBean;
import com.belvaren.ui.fragments.ZY_WebviewFragment;

import java.util.ArrayList;

public class ZY_ZWChannelAdapter extends FragmentVPAdapter<ZY_WebviewFragment> {
    private ArrayList<ZY_ZWChannelBean> channelList;

    public ZY_ZWChannelAdapter(FragmentManager fm, ArrayList<ZY_ZWChannelBean> channelList) {
        super(fm);
        this.channelList = channelList;
        // Fragments are built only here, for the channels in the list at construction, so page i
        // holds the fragment of channel i.
        for (ZY_ZWChannelBean cb : this.channelList) {
            String url = "https://app2.news.example/shenzhen/api.php?s=/Subject/getThirdList/columnid/" + cb.getColumnid();
            ZY_WebviewFragment fragment = new ZY_WebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ZY_ZWChannelBean cb = channelList.get(position);
        return cb.getName();
    }
}
