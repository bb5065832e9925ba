/*
 * Fetches a list of subscription types by POST and turns it into a two-pane screen: a vertical tab
 * strip on the left bound to a ViewPager on the right. onCreateView inflates the layout and calls
 * getTabs. Its callback parses the reply and hands it to setTabData, which branches on the "code"
 * field. On 200, getFragments builds one DingYueHaoFragment per type, installs them in a pager
 * adapter, links the tabs to the pager and styles the tabs. The fragment stays registered with
 * EventBus from onCreate until onDestroy, and receives DingYueEvent through onEventMainThread.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.DingYueHaoTypeBean;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

public class DingYueHaoFragmentNew extends NewsBaseFragment {
    /**
     * One HTTP client per fragment instance, used for the type-list request.
     */
    private com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();

    private VerticalTabLayout left_tab;
    private ViewPager right_pager;
    private NewsFragmentPagerAdapter adapter;

    /**
     * EventBus only accepts this registration because onEventMainThread below exists; it finds
     * that handler by its name and calls it on the main thread.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dingyuehao_prlistview, container, false);
        left_tab = (VerticalTabLayout) view.findViewById(R.id.vertical_tablayout);
        right_pager = (ViewPager) view.findViewById(R.id.mypager);
        // The request starts on every view creation, so a recreated view refetches the types and
        // builds a new adapter.
        getTabs();
        return view;
    }

    private void getTabs() {
        LogUtils.e("getDYHTypes");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/jhxtapi//api.php?s=/Writer/getTypeListCache",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getDYHTypes-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // A null parse result is dropped without a message, which leaves both
                        // panes empty.
                        if (obj != null) {
                            setTabData(obj);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only shows a toast; nothing retries, so the tabs stay
                        // empty until the view is created again.
                        TUtils.toast("网络连接中断");
                    }
                });
    }

    private void setTabData(JSONObject obj) {
        // fastjson's getIntValue returns 0 for a missing "code", so such a reply falls to the
        // default branch and shows its "msg".
        switch (obj.getIntValue("code")) {
            case 200:
                List<DingYueHaoTypeBean> list = FjsonUtil.parseArray(obj.getString("data")
                        , DingYueHaoTypeBean.class);
                getFragments(list);
                break;
            // Codes 201 and 209 are accepted with no visible effect; 202 only shows the
            // end-of-list toast.
            case 201:
                break;
            case 202:
                TUtils.toast("已到最后");
                break;
            case 209:
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }


    private void getFragments(List<DingYueHaoTypeBean> list) {
        List<NewsBaseFragment> mFragmentsList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each page gets this fragment's title plus the type id, and its tab label comes from
            // the type name.
            DingYueHaoFragment fragment = new DingYueHaoFragment(getTitle(), list.get(i).getId());
            fragment.setTitle(list.get(i).getName());
            mFragmentsList.add(fragment);
        }

        adapter = new NewsFragmentPagerAdapter(fm);
        right_pager.setAdapter(adapter);
        adapter.setFragments(mFragmentsList);
        // The offscreen limit equals the page count, so all pages stay alive. For 5 types the
        // limit is 5, and switching tabs never recreates a page.
        right_pager.setOffscreenPageLimit(mFragmentsList.size());
        // Tabs are built from the pager's adapter, so the adapter and its fragments must be set
        // first; the getTabAt loop below relies on one tab per fragment.
        left_tab.setupWithViewPager(right_pager);

        for (int i = 0; i < mFragmentsList.size(); i++) {
            left_tab.getTabAt(i).setBackground(ContextCompat.getDrawable(activity, R.drawable.tablayout_background));
            left_tab.getTabAt(i).getTitleView().setTextSize(12);
        }

        // The guard skips an empty list. The first tab is coloured by hand because the listener
        // added next only fires on later selections.
        if (mFragmentsList.size() > 0) {
            left_tab.getTabAt(0).getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.tabbar_selected_collor));
        }
        left_tab.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tabView, int i) {
                tabView.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.tabbar_selected_collor));
            }

            @Override
            public void onTabReselected(TabView tabView, int i) {

            }
        });
    }

    /**
     * Uses the same code dispatch as setTabData, but parses the data into DingYueHaoBean items.
     */
    private void setData(JSONObject obj) {
        switch (obj.getIntValue("code")) {
            case 200:
                FjsonUtil.parseArray(obj.getString("data")
                        , DingYueHaoBean.class);
                break;
            case 201:
                break;
            case 202:
                TUtils.toast("已到最后");
                break;
            case 209:
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }


    public void onEventMainThread(DingYueEvent event) {
        LogUtils.e("onEventMainThread()");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer holds this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
