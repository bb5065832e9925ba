/*
 * Builds the community home screen as three pager tabs: a square feed, the user's community, and
 * the user's own post list. On activity creation it asks the server for the user's profile. A
 * "209" reply opens SelectSqActivity. A "200" reply stores the profile and builds the tabs once
 * through initdata and readTitleData; later replies post UpdataUGCListEvent instead. Separately it
 * fetches the first notice post and shows it in a two-button dialog, while the first tab doubles
 * as a switch for a two-link menu whose open state lives in isgcmenuon.
 */
package com.calmeza.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.custorm.TabCustomViewBuilder;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.GETCHANNELDATAEVENT;
import com.belvaren.modle.event.GotoSelectSqEvent;
import com.belvaren.modle.event.SetfidEvent;
import com.belvaren.modle.event.UpdataUGCListEvent;
import com.belvaren.modle.event.UpdateUGCdataEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.upgrade.ui.UpgradeDialog;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.iflytek.cloud.SpeechSynthesizer;
import com.calmeza.ui.activity.MyFollowsActivity;
import com.calmeza.ui.activity.SelectSqActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 社区交友的主界面
 * 显示 广场，我的社区，我的主页
 */
public class UGCHomeFragment extends NewsBaseFragment {
    /**
     * Selected-state icon resource per tab index, sized and filled by readTitleData; only index 0
     * ever gets a non-zero drawable.
     */
    private int[] pictures;
    private int[] picturesUnselected;
    private String[] titles;
    private NewsFragmentPagerAdapter adapter;
    /**
     * Restored from the "position" key that onSaveInstanceState writes.
     */
    private int currIndex = 0;
    @ViewInject(R.id.news_pager)
    private ViewPager pager;
    @ViewInject(R.id.main_tablayout)
    private XTabLayout mTabTl;
    @ViewInject(R.id.dontai_latest)
    private CustormTextView dontai_latest;
    @ViewInject(R.id.divider)
    private View divider;
    @ViewInject(R.id.myfollows)
    private CustormTextView myfollows;
    /**
     * Guards initdata so the pager and tabs are built once; set only after the first "200" profile
     * reply with data.
     */
    private boolean isinited;
    /**
     * True while the menu views dontai_latest, divider and myfollows are shown;
     * setGcMenuVisibility flips it on every call, whatever value it is passed.
     */
    private boolean isgcmenuon;
    /**
     * Icon inside the first tab's custom view, assigned in initdata; null until then.
     */
    private ImageView gcmenuswitch;
    /**
     * Request code for every SelectSqActivity launch here, matched in onActivityResult.
     */
    public static final int REQUEST_SELECTSQ_CODE = 1111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("onCreate");
        // On recreation the saved tab index is read back and every fragment that fm lists is
        // removed in one transaction, committed with state loss allowed because this runs during
        // restore.
        if (savedInstanceState != null) {
            currIndex = savedInstanceState.getInt("position");
            if (CommonUtils.havaValue(fm.getFragments())) {
                FragmentTransaction transaction = fm.beginTransaction();
                for (Fragment fragment : fm
                        .getFragments()) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
        // Paired with the unregister in onDestroy; the subscribers are the two onEventMainThread
        // handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gmcs_fragment, container, false);
        // xUtils injection binds the @ViewInject fields and the @Event click handler to this view;
        // pager, mTabTl and the menu views stay null until it runs.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e("onActivityCreated");
        // Tab construction waits for this profile reply, so the pager has no adapter until the
        // server answers with "200".
        isAddUserInfo();
        getNotice();
    }

    private void getNotice() {
        LogUtil.e("getNoticeList");
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        // Fixed query for the first page of 15 posts of fid 22, signed by MD5.addSignDecrepted
        // before sending.
        params.addBodyParameter("fid", "22");
        params.addBodyParameter("page", "1");
        params.addBodyParameter("pageSize", "15");
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Post/getFirstPostList", params, new com.belvaren.httputils.RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("getNoticeList-->" + result);
                // A reply that fails to parse comes back null and is dropped; request failures are
                // only logged.
                JSONObject _json = FjsonUtil.parseObject(result);
                if (_json != null) {
                    setData(_json);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("error msg:" + msg);
            }
        });
    }

    private void setData(JSONObject _json) {
        // The dialog appears only for code 200 with a non-null data object and a non-empty list,
        // and only the first post is shown.
        if (_json.getIntValue("code") == 200) {
            JSONObject json = _json.getJSONObject("data");
            if (json == null)
                return;
            List<UGCBean> list = FjsonUtil.parseArray(json.getString("list"), UGCBean.class);

            if (CommonUtils.havaValue(list)) {
                final UGCBean ugcBean = list.get(0);
                final UpgradeDialog.Builder upgradeDialogBuilder = new UpgradeDialog.Builder(this.activity);
                // An empty title falls back to the default notice title, and an empty message
                // becomes an empty string.
                final String title = !TextUtils.isEmpty(ugcBean.getTitle())?
                        ugcBean.getTitle():"活动通知";
                final String message = !TextUtils.isEmpty(ugcBean.getMessage()) ? ugcBean.getMessage() : "";
                upgradeDialogBuilder.settitle(title)
                        .setStr_feature(message)
                        .setyesButton("去看一下", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the notice post through ItemClickUtils with the same bean
                                // shown in the dialog.
                                ItemClickUtils.UGCitemClick(ugcBean, activity);
                            }
                        })
                        .setnoButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                upgradeDialogBuilder.getDialog().dismiss();
                            }
                        })
                        .createTwoButtonDialog()
                        .show();
            }
        }
    }


    /**
     * Builds the pager and the three custom tabs; needs injected views, and isAddUserInfo calls it
     * once behind isinited.
     */
    private void initdata() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dontai_latest.getLayoutParams();
        // The margin is 65% of the screen width, e.g. a 1080 px wide screen gives 702 px, which
        // pushes the label toward the left edge.
        layoutParams.rightMargin = (int) (CommonUtils.getScreenWidth(this.activity) * 0.65);
        dontai_latest.setLayoutParams(layoutParams);
        // Must run before setupWithViewPager, because it creates the titles, the icon arrays and
        // the adapter that the tabs are built from.
        readTitleData();
        mTabTl.setTabMode(XTabLayout.MODE_SCROLLABLE);
        mTabTl.setupWithViewPager(pager);

        // One builder serves all three tabs; only the gravity changes between makeTabView calls:
        // right for tab 0, centre for tab 1, left for tab 2. All tabs start with unselected icons.
        TabCustomViewBuilder builder = new TabCustomViewBuilder(this.activity)
                .setCustomViewId(R.layout.tab_shequjiayuan)
                .setTitles(titles)
                .setTextSize(16)
                .setTextColor(ContextCompat.getColor(activity, R.color.tab_sqjy_unselected))
                .setSelectedTextColor(ContextCompat.getColor(activity, R.color.tab_sqjy_selected))
                .setPictures(picturesUnselected);

        mTabTl.getTabAt(0).setCustomView(builder.setGravityvalye(Gravity.RIGHT)
                .makeTabView(0));
        final XTabLayout.Tab tabAt = mTabTl.getTabAt(0);
        gcmenuswitch = (ImageView) tabAt.getCustomView().findViewById(R.id.imageview);
        // Replaces the first tab's click. If that tab is already the current page, the tap toggles
        // the menu; otherwise it only switches the pager to it.
        tabAt.getCustomView().setOnClickListener(v -> {
            if (tabAt.getPosition() == pager.getCurrentItem()) {
                if (isgcmenuon) {
                    setGcMenuVisibility(View.GONE);
                } else {
                    setGcMenuVisibility(View.VISIBLE);
                }
            } else {
                pager.setCurrentItem(tabAt.getPosition());
            }
        });

        mTabTl.getTabAt(1).setCustomView(builder.setGravityvalye(Gravity.CENTER)
                .makeTabView(1));
        mTabTl.getTabAt(2).setCustomView(builder.setGravityvalye(Gravity.LEFT)
                .makeTabView(2));
        mTabTl.setTabTextColors(ContextCompat.getColor(activity, R.color.tab_sqjy_unselected), ContextCompat.getColor(activity, R.color.tab_sqjy_selected));
        // A selected tab gets the selected text colour and a visible icon from pictures. An
        // unselected tab gets the unselected colour and a hidden icon. Because only index 0 has a
        // drawable, tabs 1 and 2 show no image.
        mTabTl.addOnTabSelectedListener(new XTabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((CustormTextView) tab.getCustomView().findViewById(R.id.textview)).setTextColor(ContextCompat.getColor(activity, R.color.tab_sqjy_selected));
                ((ImageView) tab.getCustomView().findViewById(R.id.imageview)).setImageResource(pictures[tab.getPosition()]);
                ((ImageView) tab.getCustomView().findViewById(R.id.imageview)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((CustormTextView) tab.getCustomView().findViewById(R.id.textview)).setTextColor(ContextCompat.getColor(activity, R.color.tab_sqjy_unselected));
                ((ImageView) tab.getCustomView().findViewById(R.id.imageview)).setImageResource(picturesUnselected[tab.getPosition()]);
                ((ImageView) tab.getCustomView().findViewById(R.id.imageview)).setVisibility(View.INVISIBLE);

                // Leaving the first tab closes its menu if it is open.
                switch (tab.getPosition()) {
                    case 0:
                        if (isgcmenuon) {
                            setGcMenuVisibility(View.GONE);
                            isgcmenuon = false;
                        }
                        break;
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        ((CustormTextView) mTabTl.getTabAt(0).getCustomView().findViewById(R.id.textview)).setTextColor(ContextCompat.getColor(activity, R.color.tab_sqjy_selected));
        ((ImageView) mTabTl.getTabAt(0).getCustomView().findViewById(R.id.imageview)).setImageResource(pictures[0]);
    }

    /**
     * Applies one visibility to the three menu views, flips isgcmenuon and marks the switch icon
     * selected when showing. Because the flip ignores the argument, the flag stays correct only if
     * callers pass the opposite of the current state.
     */
    private void setGcMenuVisibility(int visiblity) {
        dontai_latest.setVisibility(visiblity);
        divider.setVisibility(visiblity);
        myfollows.setVisibility(visiblity);
        isgcmenuon = !isgcmenuon;
        try {
            // Errors here are printed and ignored; the visibility and the flag have already
            // changed.
            gcmenuswitch.setImageDrawable(activity.getDrawable(R.drawable.gcmenuswitch_selector));
            gcmenuswitch.setSelected(visiblity == View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readTitleData() {
        // Titles in fixed tab order; fragments and icons use the same indices 0 to 2.
        titles = new String[]{"广场", "我的社区", "我的主页"};
        // These three empty beans only supply the count that sizes the icon arrays.
        List<NewsChannelBean> channeles = new ArrayList<NewsChannelBean>();
        channeles.add(new NewsChannelBean());
        channeles.add(new NewsChannelBean());
        channeles.add(new NewsChannelBean());
        List<NewsBaseFragment> fragments = new ArrayList<NewsBaseFragment>();
        pictures = new int[channeles.size()];
        picturesUnselected = new int[channeles.size()];
        for (int i = 0; i < channeles.size(); i++) {
            pictures[i] = 0;
            picturesUnselected[i] = 0;
        }
        pictures[1] = 0;
        picturesUnselected[1] = 0;

        // A single channel bean is configured once and passed to both newInstance calls; its tid
        // is 475 when fragment1 is created and 476 when fragment2 is created, and each setCid
        // receives the value current at that point.
        NewsChannelBean channel = new NewsChannelBean();
        channel.setCategory("toplist2");
        channel.setChoice("0");
        channel.setCnname("精选发布");
        channel.setSort_order("null");
        channel.setTid("475");
        GcFragment fragment1 = GcFragment.newInstance(0, channel);
        fragment1.setTitle(titles[0]);
        fragment1.setCid(channel.getTid());

        channel.setTid("476");
        MySqFragment fragment2 = MySqFragment.newInstance(1, channel);
        fragment2.setTitle(titles[1]);
        fragment2.setCid(channel.getTid());

        // The profile tab is built from the stored values returned by spu getters, not from a
        // network reply.
        UGCUserDataBean ugcUserDataBean = new UGCUserDataBean();
        ugcUserDataBean.setBepraiseCount(spu.getBePraiseCount());
        ugcUserDataBean.setFollowCount(spu.getFollowCount());
        ugcUserDataBean.setFollowerCount(spu.getFollowerCount());
        ugcUserDataBean.setHeadImageUrl(spu.getHeadImageUrl());
        ugcUserDataBean.setThreadCount(spu.getThreadCount());
        ugcUserDataBean.setUsername(spu.getUserName());
        UGCBean ugcBean = new UGCBean();
        ugcBean.setUid(spu.getUser().getUid());
        ugcBean.setHeadImageUrl(spu.getHeadImageUrl());
        ugcBean.setUsername(spu.getUserName());

        // Page index 2, given the profile bean, the user bean, "1" and true.
        SqtieziListFragment fragment3 = SqtieziListFragment.newInstance(2,
                ugcUserDataBean, ugcBean,
                "1",
                true);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        // Only the first tab gets an icon, the same drawable for both states; the other entries
        // stay 0.
        picturesUnselected[0] = R.drawable.daosanjiao;
        pictures[0] = R.drawable.daosanjiao;
        // The adapter is attached to the pager before its fragment list is set.
        adapter = new NewsFragmentPagerAdapter(fm);
        pager.setAdapter(adapter);
        adapter.setFragments(fragments);
        //添加页面监听
        pager.setOffscreenPageLimit(fragments.size());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page runs its init, and the position is recorded so
                // onSaveInstanceState can store it.
                LogUtil.e("yong selected position:" + position);
                ((NewsBaseFragment) adapter.getItem(position)).init();
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the profile with the X-TOKEN header and a 60-second connect timeout. It is called on
     * activity creation, when the fragment is shown again, and after community selection returns.
     */
    public void isAddUserInfo() {
        RequestParams requestParams = new RequestParams("https://ugc.example/money/gmrmpoints/gmugc.php?s=/Pbuser/getMyInfo");
        requestParams.setConnectTimeout(60 * 1000);
        requestParams.addHeader("X-TOKEN", spu.getToken());
        httpUtils.send(HttpMethod.POST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject _json = FjsonUtil.parseObject(result);
                if (_json == null) {
                    return;
                }
                // The code is compared as a string. "209" opens community selection, and "200"
                // with data saves it and builds or refreshes the tabs. Other codes, parse failures
                // and request failures do nothing.
                if ("209".equals(_json.getString("code"))) {
                    Intent intent = new Intent(activity, SelectSqActivity.class);
                    startActivityForResult(intent, REQUEST_SELECTSQ_CODE);
                    TUtils.toast("请选择社区");
                } else if ("200".equals(_json.getString("code"))) {
                    JSONObject data = _json.getJSONObject("data");
                    if (data != null) {
                        CommonUtils.saveUGCMYINFO(data);
                        EventBus.getDefault().post(new UpdateUGCdataEvent());
                        // The first success builds the tabs; later ones post UpdataUGCListEvent
                        // for the already-built lists.
                        if (!isinited) {
                            initdata();
                            isinited = true;
                        } else
                            EventBus.getDefault().post(new UpdataUGCListEvent());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the profile is refetched, which can post
        // UpdataUGCListEvent.
        if (!hidden) {
            isAddUserInfo();
        }
    }

    @Override
    public void onPause() {
        // If a synthesizer exists, speech stops and an UpdateVoicePlayEvent is posted with play
        // false and the stored tid, position and nid. The stored values are then reset to empty
        // strings.
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no event reaches the handlers after destruction begins.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GotoSelectSqEvent event) {
        // Only a visible fragment opens community selection, so a hidden instance ignores the
        // event.
        if (!this.isHidden()) {
            Intent intent = new Intent(activity, SelectSqActivity.class);
            startActivityForResult(intent, REQUEST_SELECTSQ_CODE);
            TUtils.toast("请选择社区");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GETCHANNELDATAEVENT event) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the adapter's selected position under "position" for onCreate; nothing is saved
        // if the tabs were never built.
        if (savedInstanceState != null) {
            if (adapter != null) {
                savedInstanceState.putInt("position", adapter.getSelectedPosition());
            }
        }
    }

    @Event({R.id.dontai_latest, R.id.myfollows})
    private void click(View view) {
        // dontai_latest posts a SetfidEvent with an empty fid and tid 516, and myfollows opens
        // MyFollowsActivity; both then hide the menu, which is only visible while these links are
        // clickable.
        switch (view.getId()) {
            case R.id.dontai_latest:
                SetfidEvent setfidEvent = new SetfidEvent();
                setfidEvent.setFid("");
                setfidEvent.setTid("516");
                EventBus.getDefault().post(setfidEvent);
                setGcMenuVisibility(View.GONE);
                break;
            case R.id.myfollows:
                startActivity(new Intent(activity, MyFollowsActivity.class));
                setGcMenuVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECTSQ_CODE:
                // A null community id after selection builds a yes/no dialog whose yes button
                // relaunches selection with the same request code. Otherwise the profile is
                // requested again, which builds the tabs on its first "200" reply.
                if (spu.getCommunityid() == null) {
                    com.belvaren.ui.dialog.SetTouxiangDialog.Builder builder = new SetTouxiangDialog.Builder(activity);
                    builder.setTitle("请选择社区，否则无法正常使用功能，是否立即去选择社区？");
                    builder.setyesButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, SelectSqActivity.class);
                            startActivityForResult(intent, REQUEST_SELECTSQ_CODE);
                            builder.getDialog().dismiss();
                        }
                    });
                    builder.setnoButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.getDialog().dismiss();
                        }
                    });
                    builder.createTwoButtonDialog();
                    builder.getDialog().show();
                }else {
                    isAddUserInfo();
                }
                break;
        }
    }
}
