/*
 * Shows community tabs as a swipeable ViewPager linked to a tab strip. onCreate sets up the status
 * bar, then asks CommonUtils for the community JSON file. That file goes to CommunityDataHelper,
 * which fills list and then calls setup(0). setup asks the subclass's methods object for one
 * SqOfJdFragment per tab, so subclasses must assign methods before calling super.onCreate, or
 * setup will fail with a null reference.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.NewsFragmentPagerAdapter;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.SqTabBean;
import com.belvaren.ui.activity.BaseActivity;
import com.belvaren.ui.fragments.NewsBaseFragment;
import com.belvaren.ui.fragments.SqOfJdFragment;
import com.belvaren.utils.CommonUtils;
import com.calmeza.utils.helper.CommunityDataHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SqjdBaseActivity extends BaseActivity
{
    @ViewInject(R.id.tab_sq)
    protected XTabLayout tabLayout;
    @ViewInject(R.id.pager_sq)
    protected ViewPager viewPager;
    @ViewInject(R.id.sq_title)
    protected CustormTextView sq_title;

    protected NewsFragmentPagerAdapter adapter;


    protected List<SqTabBean> list;// 存放Tab选项的list
    protected ViewPager.OnPageChangeListener listener;

    protected ImmersionBar mImmersionBar;

    /**
     * Subclasses implement setup_change to build the fragment for a given tab index. setup calls
     * it once for each entry in list.
     */
    abstract static class Methods {
        public abstract SqOfJdFragment setup_change(int position);
    }
    protected Methods methods;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqjd);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();

        list = new ArrayList<>();
        getTabList();
    }

    private void getTabList()
    {
        // Success and failure both pass the returned file to buildFragment, so the tabs are built
        // on either path.
        CommonUtils.getCommunityJson(new RequestCallBack<File>()
        {

            @Override
            public void onSuccess(File result)
            {
                buildFragment(result);
            }

            @Override
            public void onFailure(File result) {
                buildFragment(result);
            }


        });
    }
    private void buildFragment(File result) {
        // dealwithData fills list from the file. Only after that does otherOperation call
        // setup(0), so that list is populated before any fragments are created.
        CommunityDataHelper.dealwithData(result, list, new CommunityDataHelper.DealWithHelper() {
            @Override
            public void otherOperation() {
                setup(0);
            }
        });
    }

    /**
     * selected chooses which fragment is flagged to refresh. Every fragment takes its title from
     * the street of its tab entry.
     */
    protected void setup(int selected) {
        List fragments = new ArrayList<>();
        // 加载fragment列表
        for (int i = 0; i < list.size(); i++) {
            SqOfJdFragment fragment = methods.setup_change(i);
            fragment.setTitle(list.get(i).getStreet());
            fragments.add(fragment);
            // A new adapter is made on each pass, and each one gets the same growing fragments
            // list. After the loop, adapter is the last one built and holds every fragment.
            adapter = new NewsFragmentPagerAdapter(fm);
            adapter.setFragments(fragments);
            if (selected == i) {
                fragment.setNeedRefresh(true);
            }
        }
        viewPager.setAdapter(adapter);
        // Setting the limit to the tab count keeps every page alive, so swiping back to a page
        // does not recreate its fragment.
        viewPager.setOffscreenPageLimit(list.size());// 设置缓存页面个数
        listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // A page's fragment is initialised only while it is attached to an activity.
                // Otherwise the position is just logged. The adapter's selected position is
                // updated in both cases.
                NewsBaseFragment fragment = (NewsBaseFragment) adapter.getItem(arg0);
                if (fragment.getActivity() != null) {
                    fragment.init();
                } else {
                    LogUtil.e("viewpagernull" + arg0);
                }
                SqjdBaseActivity.this.adapter.setSelectedPosition(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        viewPager.addOnPageChangeListener(listener);
        setTabLayoutStyle();

        //关联TabLayout
        tabLayout.setupWithViewPager(viewPager);

    }

    protected void setTabLayoutStyle() {
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        // Selected and unselected tab text are both white, so the selected tab is not shown by
        // text colour. The method is protected so subclasses can restyle the tabs.
        tabLayout.setTabTextColors(ContextCompat.getColor(this,R.color.white),ContextCompat.getColor(this,R.color.white));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter is non-null only after setup has run. Before the tabs load, nothing is saved.
        // ArrayList is Serializable, which lets the list cast succeed.
        if (adapter != null) {
            outState.putInt("position", adapter.getSelectedPosition());
            outState.putSerializable("list", (Serializable) list);
        }
        if (viewPager != null) {
            // The page listener is detached when state is saved, and onRestart adds it again.
            viewPager.removeOnPageChangeListener(listener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (viewPager != null && listener != null) {
            viewPager.removeOnPageChangeListener(listener);
            viewPager.addOnPageChangeListener(listener);
        }
    }

    @Event(R.id.back)
    private void click(View view)     //返回键
    {
        finish();
    }




}
