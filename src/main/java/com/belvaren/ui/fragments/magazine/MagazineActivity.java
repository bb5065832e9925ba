/*
 * Hosts a three-page pager for one magazine: a directory, an article detail and the article's
 * comments, with the title text following the selected page. The magazine arrives as the
 * "magazine" extra and is passed on only to the directory fragment. An article bean posted on
 * EventBus reaches onEventMainThread, which stores it as aticalBean and moves to page 1. The
 * detail fragment reads it back through getAticalBean, and the comment page builds its ReplayBean
 * from it. Back steps one page left and leaves the activity only from the first page.
 */
package com.belvaren.ui.fragments.magazine;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.custorm.MagazineViewpager;
import com.belvaren.modle.ReplayBean;
import com.belvaren.ui.activity.SBaseActivity;
import com.belvaren.ui.fragments.XF_NewsCommentsFragment;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineArticleBean;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineBean;
import com.belvaren.utils.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MagazineActivity extends SBaseActivity {


    @ViewInject(R.id.magazine_vp)
    private MagazineViewpager viewPager;

    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;

    private MagezineVpAdapter adapter;

    private ZJMA_MagazineBean bean;

    private ZJMA_MagazineArticleBean aticalBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_layout);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy, so article events reach onEventMainThread
        // only while this activity is alive.
        EventBus.getDefault().register(this);
        stitle_tv_content.setText("杂志目录");
        bean = (ZJMA_MagazineBean) getIntent().getSerializableExtra("magazine");
        // With three pages, a limit of 3 keeps every fragment attached, so the fragments cast
        // below still have their views when their page is selected.
        viewPager.setOffscreenPageLimit(3);
        //滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("position-->" + position);
                switch (position) {
                    case 0:
                        stitle_tv_content.setText("杂志目录");
                        // Page 0 calls setScanScroll(false) and page 1 calls it with true. Page 2
                        // keeps whatever setting was last applied.
                        viewPager.setScanScroll(false);
                        LogUtils.i("viewPager.isEnabled()-->" + viewPager.isEnabled());
                        break;
                    case 1:
                        stitle_tv_content.setText("杂志详情");
                        viewPager.setScanScroll(true);
                        ((MagazineDetailFragment) adapter.getItem(position)).init();
                        break;
                    case 2:
                        stitle_tv_content.setText("杂志评论");
                        if (aticalBean != null) {
                            // uid is null for a signed-out user. The bean carries the article id
                            // and the Magazine type name, and its other strings are left empty.
                            ReplayBean b = new ReplayBean(spu.getUser() == null ? null : spu.getUser().getUid(), aticalBean.getId(), "", Constant.TYPE.Magazine.toString(), "");
                            ((XF_NewsCommentsFragment) adapter.getItem(position)).setBean(b);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        adapter = new MagezineVpAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        Bundle args = new Bundle();
        // Only the directory fragment gets arguments; the detail and comment pages get their data
        // through this activity.
        args.putSerializable("magazine", bean);
        MagazineDirectoryFragment mDirectoryFm = new MagazineDirectoryFragment();
        mDirectoryFm.setArguments(args);
        MagazineDetailFragment mDetailFm = new MagazineDetailFragment();
        XF_NewsCommentsFragment commentFm = new XF_NewsCommentsFragment();
        // The order of this list fixes the page indices (0 directory, 1 detail, 2 comments), which
        // onPageSelected, onEventMainThread and toComment depend on.
        List<Fragment> lf = new ArrayList<Fragment>();
        lf.add(mDirectoryFm);
        lf.add(mDetailFm);
        lf.add(commentFm);
        adapter.setFragments(lf);
    }

    /**
     * EventBus calls this on the main thread for each posted article bean. The bean is stored
     * before the page changes, so the page-1 handler finds it.
     */
    public void onEventMainThread(ZJMA_MagazineArticleBean bean) {
        aticalBean = bean;
        //跳转到第二个flagment
        viewPager.setCurrentItem(1, true);
    }

    /**
     * 跳转到第3个flagment
     */
    public void toComment() {
        viewPager.setCurrentItem(2, true);
    }

    @OnClick(R.id.base_goback)
    private void goback(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // From page 2, back goes to page 1, then to page 0, and a third back finishes the
        // activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public ZJMA_MagazineArticleBean getAticalBean() {
        return aticalBean;
    }
}
