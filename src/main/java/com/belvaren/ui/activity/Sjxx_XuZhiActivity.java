/*
 * Shows the mailbox notice screen and styles its two text views with fonts loaded from assets. It
 * lets the user go on to Sjxx_WriteActivity only after the agreement box is ticked. The checkbox
 * listener only changes the button background, and the button's click handler reads the checkbox
 * state itself, so the two handlers share no state. View injection must run after the layout is
 * set and before any injected field is used.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Sjxx_XuZhiActivity extends MBaseActivity {
	
	//沉浸式状态栏
	private ImmersionBar mImmersionBar;
	
	@ViewInject(R.id.sjxx_xuzhi_text)
	private TextView sjxx_xuzhi;
	@ViewInject(R.id.sjxx_xuzhi_tv_content)
	private TextView sjxx_xuzhi_tv_content;
	@ViewInject(R.id.sjxx_xuzhi_button)
	private Button sjxx_xuzhi_button;
	@ViewInject(R.id.sjxx_xuzhi_agree)
	private CheckBox sjxx_agree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sjxx_xuzhi);
		
		
		// These settings are staged on the builder and take effect only when init() runs, so init
		// must stay last.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(true);
		mImmersionBar.statusBarColor(R.color.white);
		mImmersionBar.fitsSystemWindows(true);
		mImmersionBar.init();
		
		// Fills the @ViewInject fields from the layout set just above. Moving this call earlier,
		// or below the typeface calls, would leave those fields null when they are used.
		ViewUtils.inject(this);
		
		sjxx_xuzhi_tv_content.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FZCYSK.TTF"));
		sjxx_xuzhi.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FZBYSK.TTF"));
		sjxx_xuzhi.setText("尊敬的市民网友们：\n\n"
				+ "    青溪区“书记信箱”是在青溪区委、区政府指导下搭建的网络信息平台，于2015年10月31日正式上线运营，由区委宣传部（文化体育局）主办，下设“书记信箱”网络办公室，构建了“1+58”“书记信箱”处理架构，实现信件办理全区覆盖，逐步成为青溪市民向青溪区委、区政府反映问题、表达诉求、提出建议和意见的重要渠道。\n\n"
				+ "    目前，“书记信箱”已开通网页版（青溪网）和微信版（公众号：青溪发布），旨在更好地汇聚民意、服务民生，倾听基层群众的诉求和心声，治理发展过程中各种“疑难杂症”，更好地为辖区群众排忧解难。\n\n"
				+ "一、处理流程\n\n" + "1、一般投诉类问题，相关部门办理时限为3个工作日，书记信箱网络办公室将尽快回复。\n\n"
				+ "2、较为复杂的问题（如涉及多部门的），办理时间视具体情况而定。\n\n"
				+ "3、涉及信访类问题的信件将交由信访办处理，信访办联系电话为：12345678。\n\n"
				+ "二、注意事项\n\n" + "1、在信件办理期间，请网友耐心等待，勿重复提交。如果想要了解信件的办理结果，请点击“查看回复”查询，我们也会对已办结信件进行选登，方便网友查阅。\n\n"
				+ "2、为确保您的来信得到及时回复和处理，请务必填写真实姓名和联系方式（您的个人身份信息只为方便工作人员与您取得联系，不会被公开）。\n\n"
				+ "3、来信内容应确保真实无误，否则将会承担相应的法律责任。\n\n"
				+ "                                             青溪区书记信箱网络办公室");

		// Only restyles the button: checked shows the agree background, unchecked restores the
		// default one.
		sjxx_agree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sjxx_xuzhi_button.setBackgroundResource(R.drawable.sjxx_button_agree);
				} else {
					sjxx_xuzhi_button.setBackgroundResource(R.drawable.sjxx_button);
				}
			}
		});
		
		sjxx_xuzhi_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox is read at click time, so the outcome does not depend on the
				// background having been updated.
				if (!sjxx_agree.isChecked()) {
					TUtils.toast("请阅读并勾选须知！");
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, Sjxx_WriteActivity.class);
					startActivity(intent);
					// Closing the notice means Back from the writing screen does not return here.
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}
	
	/**
	 * Only the back-button id is handled; any other clicked view falls through the switch with no
	 * effect.
	 */
	@OnClick(R.id.sjxx_xuzhi_bak)
	private void onclick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.sjxx_xuzhi_bak:
			finish();
			break;
		}
	}
}
