/*
 * The main screen: a top bar, the page frame and the bottom tabs. Pages are switched by hide and
 * show, so each page keeps its state (its onHiddenChanged tells it). GoMainEvent switches to the
 * page at its position (0 首页, 1 民心桥, 2 视听, 4 积分商城), GoMXQEvent to 民心桥,
 * ShowOrHideMainTopEvent hides or shows the top bar while a list scrolls, and checkNet puts the no-network page over the frame
 * until a network is there; signing in or out tells the points mall page. Pages join as their
 * screens are built: createPage names them.
 */
package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belvaren.modle.event.GoMainEvent;
import com.belvaren.modle.event.GoMXQEvent;
import com.belvaren.modle.event.ShowOrHideMainTopEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.fragments.NetWorkNotConnectedFragment;
import com.belvaren.ui.fragments.MallFragment;
import com.belvaren.ui.fragments.NewsFragment;
import com.belvaren.ui.fragments.ShitingFragment;
import com.belvaren.ui.fragments.ShuJiXinXiangFragmentNew;
import com.calmeza.ui.fragments.UGCHomeFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnevo.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This screen also registers with the org.greenrobot EventBus, a separate bus from the
 * de.greenrobot one the base class registers with, so GoMainEvent, GoMXQEvent and
 * ShowOrHideMainTopEvent reach it only when posted on org.greenrobot's default bus.
 */
public class MainActivity extends MBaseActivity {
    @ViewInject(R.id.main_top_rl)
    private RelativeLayout main_top_rl;
    @ViewInject(R.id.main_tabs)
    private RadioGroup main_tabs;

    /**
     * Keyed by tab position; createPage builds pages only for 0, 1, 2 and 4, so position 3 never
     * gets an entry.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();
    private NetWorkNotConnectedFragment netFragment;
    /**
     * Outlives checkNet so the right page returns when the network comes back, and it picks the
     * search screen.
     */
    private int pagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        // Set here and cleared in onDestroy, so it is true only while this screen exists.
        App.isStartApp = true;
        EventBus.getDefault().register(this);
        main_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View tab = group.findViewById(checkedId);
                // check() inside showPage also fires this listener, but that tab is not pressed
                // then, so only a real tap switches pages and there is no loop.
                if (tab != null && tab.isPressed()) {
                    // Each tab's tag must be its position as a decimal string, for example "4" for
                    // the mall.
                    showPage(Integer.parseInt((String) tab.getTag()));
                }
            }
        });
        IntentFilter filter = new IntentFilter("com.belvaren.cms.quit");
        filter.addAction("com.belvaren.cms.user");
        registerReceiver(loginQuit, filter);
        findViewById(R.id.main_top_user).setOnClickListener(v -> startActivity(new Intent(this, MyUserActivity.class)));
        // Search opens the community search only while page 1 is current.
        findViewById(R.id.main_top_search).setOnClickListener(v -> startActivity(new Intent(this, pagePosition == 1 ? com.calmeza.ui.activity.SeachActivityForSq.class : SeachActivity.class)));
        // After recreation the fragment manager brings back the pages added under tags
        // "page0".."page4"; putting them back in pages stops showPage from adding second copies.
        if (savedInstanceState != null) {
            for (int i = 0; i <= 4; i++) {
                Fragment f = fm.findFragmentByTag("page" + i);
                if (f != null) pages.put(i, f);
            }
        }
        checkNet();
    }

    /** 有网络时显示当前页，没有时显示无网络页，点它再查 */
    public void checkNet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        FragmentTransaction tran = fm.beginTransaction();
        // When connected, the no-network page is removed and committed first, then showPage runs
        // its own transaction.
        if (info != null && info.isConnected()) {
            if (netFragment != null) {
                tran.remove(netFragment);
                netFragment = null;
            }
            // commitAllowingStateLoss lets this run even after the state has been saved.
            tran.commitAllowingStateLoss();
            showPage(pagePosition);
        } else {
            // Only one no-network page is ever added, so repeated offline checks do not stack
            // copies.
            if (netFragment == null) {
                netFragment = new NetWorkNotConnectedFragment();
                tran.add(R.id.main_frame, netFragment);
            }
            tran.commitAllowingStateLoss();
        }
    }

    /** 各位置的页面，随其界面建好后加入 */
    private Fragment createPage(int position) {
        if (position == 0) {
            return new NewsFragment();
        }
        if (position == 1) {
            return new ShuJiXinXiangFragmentNew();
        }
        if (position == 2) {
            return new ShitingFragment();
        }
        if (position == 4) {
            return new MallFragment();
        }
        return null;
    }

    /**
     * Checks the tab, builds the page on first use, then shows it and hides every other added
     * page.
     */
    private void showPage(int position) {
        pagePosition = position;
        View tab = main_tabs.findViewWithTag(String.valueOf(position));
        if (tab != null) {
            main_tabs.check(tab.getId());
        }
        Fragment page = pages.get(position);
        if (page == null) {
            page = createPage(position);
            // For a position with no page (for example 3), pagePosition and the checked tab still
            // change, but the frame keeps its current page.
            if (page == null) {
                return;
            }
            pages.put(position, page);
        }
        FragmentTransaction tran = fm.beginTransaction();
        // Each stored page is visited: the target is shown, or added with tag "page"+position if
        // it is not yet added, and every other added page is hidden, so only one page is visible.
        for (int i = 0; i < pages.size(); i++) {
            Fragment f = pages.valueAt(i);
            if (f == page) {
                if (f.isAdded()) tran.show(f);
                else tran.add(R.id.main_frame, f, "page" + pages.keyAt(i));
            } else if (f.isAdded()) {
                tran.hide(f);
            }
        }
        currentFm = page;
        tran.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoMainEvent event) {
        // The event's position goes through the same path as a tab tap, so for example 4 both
        // checks the mall tab and shows the mall page.
        showPage(event.getPagePosition());
    }

    /** 新闻横幅的民心桥入口（栏目 513）：转到民心桥页 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoMXQEvent event) {
        showPage(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowOrHideMainTopEvent event) {
        // GONE rather than INVISIBLE, so the frame below takes the freed space.
        main_top_rl.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    /** 登录、退出时积分商城页随之登录或退出（退出时告知服务器）；登录时民心桥的社区页读取新用户的社区资料 */
    private final BroadcastReceiver loginQuit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The community child pages reload user info only on the sign-in action, and only if
            // page 1 has been added.
            Fragment mxq = pages.get(1);
            if (mxq != null && mxq.isAdded() && "com.belvaren.cms.user".equals(intent.getAction())) {
                for (Fragment f : mxq.getChildFragmentManager().getFragments()) {
                    if (f instanceof UGCHomeFragment) ((UGCHomeFragment) f).isAddUserInfo();
                }
            }
            Fragment mall = pages.get(4);
            // instanceof also rules out null, so this is skipped until the mall page has been
            // built.
            if (mall instanceof MallFragment && mall.isAdded()) {
                if ("com.belvaren.cms.quit".equals(intent.getAction())) {
                    ((MallFragment) mall).startQuit();
                } else {
                    ((MallFragment) mall).startLogin();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both the receiver and the org.greenrobot registration made in onCreate are undone here;
        // the base class undoes its own bus.
        unregisterReceiver(loginQuit);
        EventBus.getDefault().unregister(this);
        App.isStartApp = false;
        super.onDestroy();
    }
}
