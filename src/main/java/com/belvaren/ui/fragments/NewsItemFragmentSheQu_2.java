/*
 * Shows a location-specific news channel in a child NewsItemFragment placed in location_fl, and
 * lets the user pick another location. newInstance packs the parent (top) channel plus a location
 * channel read from SPUtil under the parent's cnname. If either stored value is empty it falls
 * back to tid "182" and a fixed name. onCreate unpacks both beans and registers with EventBus, and
 * onDestroy unregisters. Tapping location_changetv requests location permissions and opens
 * MyEditColumnActivity, while ChannelSortedList and LocationGetEvent events re-read the stored
 * selection and swap the child fragment.
 */
package com.belvaren.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.modle.event.LocationGetEvent;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class NewsItemFragmentSheQu_2 extends NewsBaseFragment {
    /**
     * Location channel currently shown. It is handed to the child fragment and the edit activity,
     * and is reassigned or mutated by the two event handlers.
     */
    private NewsChannelBean channelbean;
    /**
     * Parent channel. Its cnname is the key for the stored city selection, and its tid decides
     * which ChannelSortedList events apply here.
     */
    private NewsChannelBean topchannelbean;
    @ViewInject(R.id.location_changetv)
    private TextView location_changetv;
    @ViewInject(R.id.location_fl)
    private FrameLayout location_fl;
    @ViewInject(R.id.mylocation_tv)
    private TextView mylocation_tv;
    @ViewInject(R.id.mylocation)
    private LinearLayout mylocation;
    /**
     * Coarse and fine location are requested together, and RxPermissions reports one combined
     * result for the set.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topchannelbean = (NewsChannelBean) getArguments().getSerializable("topbean");
        channelbean = (NewsChannelBean) getArguments().getSerializable("bean");
        // Covers arguments built without newInstance, applying the same default pair that
        // newInstance uses.
        if (channelbean == null) {
            channelbean = new NewsChannelBean();
            channelbean.setTid("182");
            channelbean.setCnname("福田");
        }
        // Pairs with the unregister in onDestroy; both onEventMainThread handlers are delivered on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    public static final NewsItemFragmentSheQu_2 newInstance(NewsChannelBean channelbean) {
        NewsItemFragmentSheQu_2 fragment = new NewsItemFragmentSheQu_2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topbean", channelbean);
        NewsChannelBean tempchanelbean = new NewsChannelBean();
        // Falls back when either stored value is missing, so tid and name always come from the
        // same source. For example, an id stored without a name still yields the default "182"
        // pair.
        if (TextUtils.isEmpty(SPUtil.getInstance().getSelectedCityId(channelbean.getCnname()))
                || TextUtils.isEmpty(SPUtil.getInstance().getSelectedCityname(channelbean.getCnname()))) {
            tempchanelbean.setTid("182");
            tempchanelbean.setCnname("福田");
        } else {
            tempchanelbean.setTid(SPUtil.getInstance().getSelectedCityId(channelbean.getCnname()));
            tempchanelbean.setCnname(SPUtil.getInstance().getSelectedCityname(channelbean.getCnname()));
        }
        bundle.putSerializable("bean", tempchanelbean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_szgq_layout, container, false);
        ViewUtils.inject(this, view);
        location_changetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
        });
        // Must run after ViewUtils.inject, because getData writes to mylocation_tv.
        getData();
        return view;
    }

    private void checkPermissions() {
        new RxPermissions(activity)
                .request(PERMISSIONS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                LogUtils.e("required permission");
                if (!granted) {  // 未获取到权限
                    TUtils.toast("缺少必要权限，无法跳转");
                } else {
                    Intent in = new Intent();
                    // Both beans go to the edit activity, which is expected to store the new
                    // selection under the parent channel's name.
                    in.putExtra("channelbean", channelbean);
                    in.putExtra("topchannelbean", topchannelbean);
                    in.setClass(getActivity(), MyEditColumnActivity.class);
                    startActivity(in);
                    AAnim.ActivityStartAnimation(getActivity());
                }
            }
        });
    }


    private void getData() {
        mylocation_tv.setText(channelbean.getCnname());
        NewsItemFragment fragment = NewsItemFragment.newInstance(0, channelbean);
        fragment.setTitle(channelbean.getCnname());
        // Uses add because this runs only from onCreateView into an empty container; later
        // switches in getDataByLocation and the event handler use replace instead.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.location_fl, fragment);
        ft.commit();
    }

    private void getDataByLocation() {
        mylocation_tv.setText(channelbean.getCnname());
        NewsItemFragment fragment = NewsItemFragment.newInstance(0, channelbean);
        fragment.setTitle(channelbean.getCnname());
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.location_fl, fragment);
        ft.commit();
    }

    public void onEventMainThread(ChannelSortedList csl) {
        // Reacts only when the event carries this fragment's parent tid. It then mutates
        // channelbean in place with the stored id and name.
        if (csl.getTid().equals(topchannelbean.getTid())) {
            mylocation_tv.setText(SPUtil.getInstance().getSelectedCityname(topchannelbean.getCnname()));
            channelbean.setTid(SPUtil.getInstance().getSelectedCityId(topchannelbean.getCnname()));
            channelbean.setCnname(SPUtil.getInstance().getSelectedCityname(topchannelbean.getCnname()));
            NewsItemFragment fragment = NewsItemFragment.newInstance(0, channelbean);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.location_fl, fragment);
            // commitAllowingStateLoss lets the swap proceed even if the event arrives after the
            // fragment state was saved.
            ft.commitAllowingStateLoss();
        }
    }

    public void onEventMainThread(LocationGetEvent event) {
        // Builds a fresh bean with the same fallback as newInstance instead of mutating
        // channelbean, then swaps the child through replace.
        NewsChannelBean tempchanelbean = new NewsChannelBean();
        if (TextUtils.isEmpty(SPUtil.getInstance().getSelectedCityId(topchannelbean.getCnname()))
                || TextUtils.isEmpty(SPUtil.getInstance().getSelectedCityname(topchannelbean.getCnname()))) {
            tempchanelbean.setTid("182");
            tempchanelbean.setCnname("福田");
        } else {
            tempchanelbean.setTid(SPUtil.getInstance().getSelectedCityId(topchannelbean.getCnname()));
            tempchanelbean.setCnname(SPUtil.getInstance().getSelectedCityname(topchannelbean.getCnname()));
        }
        channelbean = tempchanelbean;
        getDataByLocation();
    }


    @Override
    public void onDestroy() {
        // Unregisters before super so that no event is delivered to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
