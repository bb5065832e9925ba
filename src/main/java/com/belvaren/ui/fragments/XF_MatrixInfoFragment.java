/*
 * Holds two child fragments, XF_WeiboFragment and XF_WechatFragment, in the container
 * R.id.xf_matrixfm and switches between them from two clickable rows, restyling each row's text
 * colour and icon to mark the selected one. currentFm records which child is showing, so a click
 * on the active row does nothing. Each child is created on its first selection and after that is
 * shown or hidden rather than created again. The first row is selected in code once the activity
 * exists.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class XF_MatrixInfoFragment extends BaseFragment {
	@ViewInject(R.id.xf_matrix_ll_weibo)
	private LinearLayout xf_matrix_ll_weibo;
	@ViewInject(R.id.xf_matrix_ll_wechat)
	private LinearLayout xf_matrix_ll_wechat;
	@ViewInject(R.id.xf_matrix_iv_weibo)
	private ImageView xf_matrix_iv_weibo;
	@ViewInject(R.id.xf_matrix_tv_weibo)
	private TextView xf_matrix_tv_weibo;
	@ViewInject(R.id.xf_matrix_iv_webhat)
	private ImageView xf_matrix_iv_webhat;
	@ViewInject(R.id.xf_matrix_tv_webhat)
	private TextView xf_matrix_tv_webhat;
	private XF_WeiboFragment weiboFm;
	private XF_WechatFragment wechatFm;
	private Fragment currentFm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xf_matrixactivity_layout, container, false);
		ViewUtils.inject(this,view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fakes a click so the weibo child is created through the same path as a user tap; the
		// views are injected by now because onCreateView has run.
		xf_matrix_ll_weibo.callOnClick();
	}
	
	/**
	 * ViewUtils.inject in onCreateView binds this handler to both rows by id.
	 */
	@OnClick({R.id.xf_matrix_ll_weibo,R.id.xf_matrix_ll_wechat})
	private void change(View view){
		switch (view.getId()) {
		case R.id.xf_matrix_ll_weibo:
			goweibo();
			break;
		case R.id.xf_matrix_ll_wechat:
			gowechat();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 切换到新浪微博
	 */
	private void goweibo(){
		if(!(currentFm instanceof XF_WeiboFragment)){
			FragmentTransaction ft = fm.beginTransaction();
			// The first time, replace clears the container and adds weiboFm; later weiboFm is
			// shown and wechatFm hidden, so both instances keep their state.
			if(weiboFm==null){
				weiboFm = new XF_WeiboFragment();
				ft.replace(R.id.xf_matrixfm, weiboFm);
			}else{
				ft.show(weiboFm).hide(wechatFm);
			}
			ft.commit();
			currentFm=weiboFm;
			// The selected row gets zjxf_grey_font and the black icon, the other row the _en
			// colour and plain icon; gowechat does the reverse.
			xf_matrix_tv_weibo.setTextColor(getResources().getColor(R.color.zjxf_grey_font));
			xf_matrix_iv_weibo.setImageResource(R.drawable.xf_icon_weibo_black);
			xf_matrix_tv_webhat.setTextColor(getResources().getColor(R.color.zjxf_grey_font_en));
			xf_matrix_iv_webhat.setImageResource(R.drawable.xf_icon_weixin);
			
		}
	}
	
	/**
	 * 切换到微信号
	 */
	private void gowechat(){
		if(!(currentFm instanceof XF_WechatFragment)){
			FragmentTransaction ft = fm.beginTransaction();
			// wechatFm is added next to the hidden weiboFm instead of replacing it; this needs
			// weiboFm to exist, which onActivityCreated ensures by selecting the weibo row first.
			if(wechatFm==null){
				wechatFm = new XF_WechatFragment();
				ft.add(R.id.xf_matrixfm, wechatFm).hide(weiboFm);
			}else{
				ft.show(wechatFm).hide(weiboFm);
			}
			ft.commit();
			currentFm=wechatFm;
			xf_matrix_tv_weibo.setTextColor(getResources().getColor(R.color.zjxf_grey_font_en));
			xf_matrix_iv_weibo.setImageResource(R.drawable.xf_icon_weibo);
			xf_matrix_tv_webhat.setTextColor(getResources().getColor(R.color.zjxf_grey_font));
			xf_matrix_iv_webhat.setImageResource(R.drawable.xf_icon_weixin_black);
			
		}
	}
	
	
}
