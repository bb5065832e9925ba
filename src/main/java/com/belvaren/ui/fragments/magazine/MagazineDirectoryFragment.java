/*
 * Shows one magazine's table of contents: the cover image and name come from the "magazine"
 * serializable argument, and the entries come from a MagazineDirectoryPresenter built with that
 * magazine's id. The presenter's results arrive through onSuccuss, which hands them to the adapter
 * and redraws the list. Tapping an article row posts it on the default EventBus, and item-header
 * rows are ignored. The arguments must carry a "magazine" bean before onActivityCreated runs, and
 * the presenter's pending request is cancelled in onDestroy.
 */
package com.belvaren.ui.fragments.magazine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineArticleBean;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineBean;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineItemBean;
import com.belvaren.ui.fragments.magazine.presenter.MagazineDirectoryPresenter;
import com.belvaren.ui.fragments.magazine.view.IMagazineDirectoryView;
import com.belvaren.utils.DisplayOptionFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 杂志目录
 */
public class MagazineDirectoryFragment extends BaseFragment implements IMagazineDirectoryView
{

	@ViewInject(R.id.magazine_directory_lv)
	private ListViewInScrollView magazine_directory_lv;

	@ViewInject(R.id.magazine_directory_iv_cover)
	private ImageView magazine_directory_iv_cover;

	@ViewInject(R.id.magazine_directory_tv_cover)
	private TextView magazine_directory_tv_cover;

	@ViewInject(R.id.zhuanti_item_sv)
	private PullToRefreshScrollView zhuanti_item_sv;

	private MagazineDirectoryAdapter adapter;

	private MagazineDirectoryPresenter presenter;

	private ZJMA_MagazineBean bean;

	public MagazineDirectoryFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.zjma_activity_magazine_directory, container, false);
		// Fills the @ViewInject fields from the inflated layout, so every field used in
		// onActivityCreated depends on this having run first.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold a "magazine" entry, or bean is null and the lines below throw.
		bean = (ZJMA_MagazineBean) getArguments().getSerializable("magazine");
		// Pull-to-refresh is switched off, so the scroll view only scrolls and the list is loaded
		// once below.
		zhuanti_item_sv.setMode(PullToRefreshBase.Mode.DISABLED);
		mImageLoader.displayImage(bean.getCover_img(), magazine_directory_iv_cover, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Big));
		magazine_directory_tv_cover.setText(bean.getName());

		adapter = new MagazineDirectoryAdapter(activity);
		magazine_directory_lv.setAdapter(adapter);

		// The adapter must exist before this request starts, because onSuccuss writes into it.
		presenter = new MagazineDirectoryPresenter(this, bean.getId());
		presenter.getInfo(true);
	}

	@OnItemClick(R.id.magazine_directory_lv)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Object o = adapter.getItem(position);
		// Empty positions and ZJMA_MagazineItemBean rows do nothing, so only
		// ZJMA_MagazineArticleBean entries reach the post below.
		if (o == null || o instanceof ZJMA_MagazineItemBean)
		{
			return;
		}
		if (o instanceof ZJMA_MagazineArticleBean)
		{
			// The article goes to whichever subscriber on the default bus takes a
			// ZJMA_MagazineArticleBean; this fragment does not open it itself.
			EventBus.getDefault().post((ZJMA_MagazineArticleBean) o);
		}
	}

	@Override
	public void onFailed(String code)
	{
	}

	@Override
	public void onSuccuss(List<ZJMA_MagazineItemBean> t, boolean b)
	{
		// b is the presenter's isRefresh flag, and it is always true here because getInfo is only
		// called with true.
		adapter.appendData(t, b);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy()
	{
		// Cancels a request still waiting, started or loading before the fragment goes away.
		presenter.onDestry();
		super.onDestroy();
	}
}
