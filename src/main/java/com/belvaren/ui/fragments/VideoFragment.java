/*
 * Shows video channels as swipeable tabs, one VideoListRecycleFragment page per channel. On
 * activity creation it builds pages from the channel list stored in the local database, then
 * fetches the remote channel list, keeps stored sort orders, saves it and, on first app start,
 * marks every channel as chosen. If no stored channels were shown at first, the tabs are rebuilt
 * from the database after that fetch. Reorders made on the edit screen arrive as EventBus events
 * and re-sort the adapter, and selecting a page stops playback on every page before initialising
 * the chosen one.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.VideoFragmentPagerAdapter;
import com.belvaren.modle.VideoChannelBean;
import com.belvaren.modle.event.VideoChannelSortedList;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.VideoOrderEditctivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.db.VideoChannelListDbTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    @ViewInject(R.id.tabline)
    private View tabline;

    @ViewInject(R.id.tablepage_ll)
    private RelativeLayout tablepage_ll;

    @ViewInject(R.id.video_indicator)
    private TabPageIndicator indicator;

    @ViewInject(R.id.video_pager)
    private ViewPager pager;
    private VideoFragmentPagerAdapter adapter;

    /**
     * Set only when readTitleData found at least one channel; getChannelJson then skips the
     * database rebuild.
     */
    private boolean haveLoadChannel = false;
    private VideoChannelListDbTask channelListDbTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while the fragment exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_main, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readTitleData must run first: it creates channelListDbTask and the adapter that the
        // fetch callback and updatChannelList use.
        readTitleData();
        getChannelJson();
    }

    @OnClick({R.id.edit_image})
    private void editChannel(View view) {
        Intent in = new Intent();
        // The new order comes back through the VideoChannelSortedList event, not an activity
        // result.
        in.setClass(getActivity(), VideoOrderEditctivity.class);
        startActivity(in);
        AAnim.ActivityStartAnimation(getActivity());
    }

    private void readTitleData() {
        channelListDbTask = new VideoChannelListDbTask(activity);
        // All stored channels are the fallback; a non-null chosen list replaces them, and an empty
        // list is used if both are null.
        List<VideoChannelBean> mList = channelListDbTask.findAll();
        if (mList == null) mList = new ArrayList<>();
        LogUtils.e("VideoFragment list-->" + mList.size());
        List<VideoChannelBean> list = channelListDbTask.findChoiceList();
        if (list != null) {
            mList = list;
        }
        if (mList != null && mList.size() > 0) {
            haveLoadChannel = true;
        }
        List<VideoListRecycleFragment> mFragmentsList = new ArrayList<VideoListRecycleFragment>();
        for (int i = 0; i < mList.size(); i++) {
            VideoChannelBean ncb = mList.get(i);
            // Each page gets its index and channel, and its tab title comes from cnname.
            VideoListRecycleFragment f1 = VideoListRecycleFragment.newInstance(i, ncb);
            f1.setTitle(ncb.getCnname());
            mFragmentsList.add(f1);
        }

        // Created once and reused; later calls only replace its fragments.
        if (adapter == null) {
            adapter = new VideoFragmentPagerAdapter(fm);
            pager.setAdapter(adapter);
        }

        // The tab bar is shown only when there is at least one page; nothing here hides it again.
        if (mFragmentsList.size() > 0) {
            tablepage_ll.setVisibility(View.VISIBLE);
            tabline.setVisibility(View.VISIBLE);
        }
        adapter.setFragments(mFragmentsList);
        // A limit equal to the page count keeps every page alive, e.g. 8 channels gives a limit of
        // 8, so switching tabs does not recreate pages.
        pager.setOffscreenPageLimit(adapter.getCount());
        indicator.setViewPager(pager);


        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stopping all pages before initialising the selected one leaves only the selected
                // page active.
                for (int i = 0; i < adapter.getCount(); i++) {
                    VideoListRecycleFragment frag2 = (VideoListRecycleFragment) adapter.getItem(i);
                    if (frag2 != null) {
                        frag2.stopPlay();
                    }
                }
                VideoListRecycleFragment frag = (VideoListRecycleFragment) adapter.getItem(position);
                frag.init();
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 频道排序变化后刷新列表
    public void onEventMainThread(VideoChannelSortedList csl) {
        // The sorted list from the edit screen is applied as is.
        updatChannelList(csl.getSaveTitleList());
    }

    private void setChannelByDBChannelList() {
        // Rereads the chosen channels after the fetch has saved the remote list.
        List<VideoChannelBean> list = channelListDbTask.findChoiceList();
        updatChannelList(list);
    }
    private void updatChannelList(List<VideoChannelBean> clist) {
        if (clist.size() > 0) {
            tablepage_ll.setVisibility(View.VISIBLE);
            tabline.setVisibility(View.VISIBLE);

        }
        // A failure while re-sorting is logged and the current tabs stay as they were.
        try {
            adapter.sortChannel(clist);
            pager.setOffscreenPageLimit(adapter.getCount());
            indicator.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getChannelJson() {
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://gmapp.news.example/jhxtapi//api.php?s=/Video/getTypeListCache", null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    LogUtils.e("getChannelJson-->" + responseInfo.result);
                    List<VideoChannelBean> list = FjsonUtil.parseArray(obj.getString("data"), VideoChannelBean.class);
                    // Copying the stored sort_order onto each fetched channel keeps the user's
                    // order when the list is saved over.
                    for (VideoChannelBean ncb : list) {
                        if (channelListDbTask.find(ncb) != null) {
                            ncb.setSort_order(channelListDbTask.find(ncb).getSort_order());
                        }
                    }
                    channelListDbTask.saveList(list, "videocommon");
                    // On first start every fetched channel is added to the chosen list, so all
                    // appear as tabs.
                    if (App.getInstance().isFirstStartApp()) {
                        for (VideoChannelBean ncb : list) {
                            channelListDbTask.addChoice(ncb);
                        }
                    }
                }
                // Runs even when the response could not be parsed, falling back to whatever the
                // database holds.
                if (!haveLoadChannel) {
                    setChannelByDBChannelList();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only logged; the tabs keep whatever readTitleData loaded.
                LogUtils.i(msg);
            }
        });
    }

}
