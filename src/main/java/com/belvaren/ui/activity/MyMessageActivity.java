/*
 * Hosts a MyMessageFragment titled "我的消息" in the same myfocus_frame layout used by the focus
 * screen, and sets the header text to match. The back control finishes the activity, and onDestroy
 * calls unregistBR after the base class teardown.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.ui.fragments.MyMessageFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyMessageActivity extends BaseActivity {

	@ViewInject(R.id.myfocus_frame)
	private FrameLayout myfocus_frame;

	@ViewInject(R.id.wdgz_title)
	private TextView top_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfocus_layout);
		ViewUtils.inject(this);
		setBRPriority(11);
		MyMessageFragment fragment = new MyMessageFragment();
		fragment.setTitle("我的消息");
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.myfocus_frame, fragment);
		ft.commit();
		// The layout header is set separately from the fragment title, so both show "我的消息".
		top_title.setText("我的消息");
	}

	@OnClick(R.id.backimg)
	private void doback(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistBR();
	}
}
