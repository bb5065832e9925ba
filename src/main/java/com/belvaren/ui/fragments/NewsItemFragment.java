/*
 * One news channel as a single page (channel detail, district pages, sorted district tabs): it
 * holds the channel's pull-to-refresh list (NewsItemRecycleViewFragment) and passes its host's
 * calls on to it.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.NewsChannelBean;
import com.valnevo.R;

public class NewsItemFragment extends NewsBaseFragment {
    /**
     * The child list fragment. It is null until onCreateView runs, so the forwarding methods do
     * nothing before then.
     */
    private NewsItemRecycleViewFragment list;
    /**
     * Remembers a setdontposthideevent call that came before the child existed, so onCreateView
     * can pass it on.
     */
    private boolean dontposthideevent = false;

    public static final NewsItemFragment newInstance(int position, NewsChannelBean channelbean) {
        NewsItemFragment fragment = new NewsItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", channelbean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only tid and cnname are copied into a NewsChannelBean; other CityChannelBean fields don't
     * reach the list.
     */
    public static final NewsItemFragment newInstance(int position, CityChannelBean channelbean) {
        NewsChannelBean bean = new NewsChannelBean();
        bean.setTid(channelbean.getTid());
        bean.setCnname(channelbean.getCnname());
        return newInstance(position, bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_item, container, false);
        // The child fragment manager is checked first, so after the fragment is recreated the
        // restored list is reused instead of a second one being added.
        list = (NewsItemRecycleViewFragment) fm.findFragmentById(R.id.news_item_frame);
        if (list == null) {
            list = NewsItemRecycleViewFragment.newInstance(getArguments().getInt("position"),
                    (NewsChannelBean) getArguments().getSerializable("bean"));
            // commit() is asynchronous, but list is set right away, so calls forwarded now reach
            // the object even before it is attached.
            fm.beginTransaction().add(R.id.news_item_frame, list).commit();
        }
        // The stored flag is applied to both a new child and a restored one.
        if (dontposthideevent) {
            list.setdontposthideevent();
        }
        return view;
    }

    /** 列表滑动时不通知主界面隐藏顶栏 */
    public void setdontposthideevent() {
        dontposthideevent = true;
        if (list != null) {
            list.setdontposthideevent();
        }
    }

    public void setIsRefresh() {
        if (list != null) {
            list.setIsRefresh();
        }
    }

    @Override
    public void init() {
        if (list != null) {
            list.init();
        }
    }
}
