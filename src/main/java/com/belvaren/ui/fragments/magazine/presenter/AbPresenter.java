/*
 * Base class for the magazine presenters: each subclass gets its own HttpUtils instance and must
 * implement loading and cancelling.
 */
package com.belvaren.ui.fragments.magazine.presenter;

import com.lidroid.xutils.HttpUtils;

public abstract class AbPresenter
{
	protected HttpUtils httpUtils = new HttpUtils();

	/**
	 * 获取信息
	 */
	public abstract void getInfo(boolean b);

	/**
	 * 销毁
	 */
	public abstract void onDestry();

}
