/*
 * Hosts a two-page tab screen: a Tsbl_listFragment started with the argument type "my" on page 0,
 * and a Tsbl_blfragment on page 1. Two title text views act as tabs. Tapping one moves the pager,
 * and the page listener recolours the tabs, so the highlight follows both taps and swipes. On
 * KitKat and later the status bar is made translucent and tinted, and the title bar is pushed down
 * below it. A string list returned for request code 2 is posted over EventBus rather than handed
 * to a fragment directly.
 */
package com.belvaren.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.FragmentVPAdapter;
import com.belvaren.ui.fragments.tsbl.Tsbl_blfragment;
import com.belvaren.ui.fragments.tsbl.Tsbl_listFragment;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SystemBarTintManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TSBL_Activity extends MBaseActivity{

	@ViewInject(R.id.stitle_tv_content)
	private TextView stitle_tv_content;
	@ViewInject(R.id.zy_tsbl_tv_t1)
	private TextView zy_tsbl_tv_t1;
	@ViewInject(R.id.zy_tsbl_tv_t2)
	private TextView zy_tsbl_tv_t2;
	@ViewInject(R.id.zy_tsblchannel_pager)
	private ViewPager zy_tsblchannel_pager;
	@ViewInject(R.id.title_root)
	private RelativeLayout title_root;
	
	private Tsbl_listFragment listFm;
	private Tsbl_listFragment myListFm;
	private Tsbl_blfragment blFm;
	private List<Fragment> fmList;
	private FragmentVPAdapter<Fragment> adapter;
	private SystemBarTintManager mTintManager;
	/**
	 * Holds the last list received in onActivityResult, which is the value posted to EventBus.
	 */
	private ArrayList<String> mSelectPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tsbl_layout);
		ViewUtils.inject(this);
		init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The 45 dp title height is converted to pixels, but the top margin of 60 is a raw
			// pixel value on the same params. These are LinearLayout params, so title_root's
			// parent must be a LinearLayout.
			int TitleHight = (int) MyCommonUtil.dp2px(activity.getResources(), 45);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, TitleHight);
			params.topMargin = 60;
			title_root.setLayoutParams(params);
			// The translucent flag lets content draw under the status bar, which is why the title
			// gets a top margin; the tint manager then colours the bar area with cyol_bg.
			setTranslucentStatus(true);
			mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(R.color.cyol_bg);
			mTintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.cyol_bg));
		}
	}
	public void init() {
		stitle_tv_content.setText("爆料");
		zy_tsblchannel_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Both tabs are reset before one is highlighted, so exactly one carries cyol_bg.
				// Index 1 lights tab two, and every other index, including 0, lights tab one.
				zy_tsbl_tv_t1.setTextColor(getResources().getColor(R.color.textcolor));
				zy_tsbl_tv_t2.setTextColor(getResources().getColor(R.color.textcolor));
				switch (arg0) {
				case 1:
					zy_tsbl_tv_t2.setTextColor(getResources().getColor(R.color.cyol_bg));
					break;
				default:
					zy_tsbl_tv_t1.setTextColor(getResources().getColor(R.color.cyol_bg));
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 添加主页Fragment
		adapter = new FragmentVPAdapter<Fragment>(fm);

		// The order in fmList fixes the page indices: the list fragment is page 0 and the bl
		// fragment is page 1, matching the tab and listener switches.
		fmList = new ArrayList<Fragment>();
		blFm = new Tsbl_blfragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "my");
		listFm = new Tsbl_listFragment();
		listFm.setArguments(bundle);
		fmList.add(listFm);
		fmList.add(blFm);
		adapter.setFragments(fmList);
		zy_tsblchannel_pager.setAdapter(adapter);
		// A limit of 3 exceeds the two pages, so both fragments stay retained while swiping.
		zy_tsblchannel_pager.setOffscreenPageLimit(3);

	}

	@OnClick({ R.id.zy_tsbl_tv_t1, R.id.zy_tsbl_tv_t2 })
	private void indicator(View view) {
		// Any view other than tab two selects page 0.
		switch (view.getId()) {
		case R.id.zy_tsbl_tv_t2:
			zy_tsblchannel_pager.setCurrentItem(1);
			break;
		default:
			zy_tsblchannel_pager.setCurrentItem(0);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request code 2 and RESULT_OK are required. The list under select_result is then
		// posted as an event for any subscriber to ArrayList posts.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			mSelectPath = data.getStringArrayListExtra("select_result");
			EventBus.getDefault().post(mSelectPath);
		}

	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// The flag is OR-ed in to enable and masked out to disable, touching only this bit. It
			// takes effect when the attributes are written back.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	@OnClick(R.id.btn_left)
	private void goback(View view){
		activity.onBackPressed();
		
	}
}
