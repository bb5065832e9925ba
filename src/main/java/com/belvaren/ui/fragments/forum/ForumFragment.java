/*
 * Shows the forum's top-level groups as swipeable tabs. Once the host activity exists, it posts
 * gid 0 to the forum list endpoint. A reply with code 20000 carries the group list, and init turns
 * it into one ForumItemFragment per entry inside a ViewPager with a TabPageIndicator. Fragments
 * are kept in mFragmentsList by tab index, and selecting a tab asks that tab's fragment to start
 * its first load.
 */
package com.belvaren.ui.fragments.forum;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.ForumFragmentPagerAdapter;
import com.belvaren.modle.forum.ForumTitleBean;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends BaseFragment {

    @ViewInject(value = R.id.forum_indicator)
    private TabPageIndicator indicator;
    @ViewInject(value = R.id.forum_pager)
    private ViewPager pager;
    private ForumFragmentPagerAdapter adapter;
    private List<ForumItemFragment> mFragmentsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_fragment_main, container, false);
        // Fills the @ViewInject fields from the inflated view; indicator and pager stay null until
        // this runs, and init depends on both.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per activity creation and shows nothing until the reply arrives. A failed
        // request only logs, leaving the pager empty.
        getForumTitle();
    }


    private void getForumTitle() {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("gid", "0");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.example/appapi/t_forum_list.php", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                LogUtils.i("votelist failed!");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("mForumtitle-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // a page left before the reply came has no tabs to build
                if (obj != null && isAdded()) {

                    // Only code 20000 builds the tabs; any other code leaves them unbuilt without
                    // telling the user.
                    if (20000 == obj.getIntValue("code")) {
                        List<ForumTitleBean> mlist = FjsonUtil.parseArray(obj.getString("data"), ForumTitleBean.class);
                        init(mlist);

                    }
                }
            }
        });
    }

    private void init(List<ForumTitleBean> mList) {
        LogUtils.i("forum--->mList-->" + mList.size());
        // Rebuilt on each call in the order of the group list, so index i here is page i in the
        // pager and in the page-change listener.
        mFragmentsList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // the tab that Android restored, where the pager adapter placed it, else a new one
            ForumItemFragment fragment = (ForumItemFragment) getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (fragment == null) {
                fragment = new ForumItemFragment(mList.get(i), i);
            }
            mFragmentsList.add(fragment);
        }
        adapter = new ForumFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        adapter.setData(mFragmentsList);
        // Keeps every page alive off screen, so with three groups the limit is 3 and each tab
        // fragment creates its list view. The init() call below touches that view.
        pager.setOffscreenPageLimit(mList.size());
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Page position i matches mFragmentsList because both follow the group list order;
                // the fragment's init itself makes sure its first load starts only once.
                mFragmentsList.get(i).init();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
