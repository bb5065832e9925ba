/*
 * Shows magazine covers as pages of a JazzyViewPager with a cube-out transition, filled from a
 * MagazineJazzyCoverPresenter. onActivityCreated sets up the pager and adapter and then asks for
 * the first page. The presenter's onSuccuss passes the list to the inner adapter, which swaps its
 * list and rebuilds the pages. Each page inflates a cover layout, registers its view with the
 * pager by position, and opens MagazineActivity with the chosen magazine when the image is tapped.
 * The pending request is cancelled when the view is destroyed.
 */
package com.belvaren.ui.fragments.magazine;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.custorm.JazzyViewPager;
import com.belvaren.custorm.OutlineContainer;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineBean;
import com.belvaren.ui.fragments.magazine.presenter.MagazineJazzyCoverPresenter;
import com.belvaren.ui.fragments.magazine.view.IMagazineJazzyCoverView;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DisplayOptionFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MagazineJazzyCoverFragment extends BaseFragment implements IMagazineJazzyCoverView
{
	@ViewInject(R.id.jazzy_pager)
	private JazzyViewPager mJazzy;

	private MagazineJazzyCoverPresenter presenter;

	private SZBJazzyAdapter adapter;

	public MagazineJazzyCoverFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.szb_jazzy_vp_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		// This is the gap between neighbouring pages, in pixels as ViewPager.setPageMargin takes
		// it.
		mJazzy.setPageMargin(30);
		adapter = new SZBJazzyAdapter();
		mJazzy.setAdapter(adapter);

		presenter = new MagazineJazzyCoverPresenter(this);
		presenter.getInfo(true);

	}

	private class SZBJazzyAdapter extends PagerAdapter
	{
		/**
		 * The list starts empty so getCount returns 0 until the first result arrives, and setList
		 * replaces the reference.
		 */
		private List<ZJMA_MagazineBean> list = new ArrayList<>();

		public SZBJazzyAdapter()
		{
			super();
		}

		public void setList(List<ZJMA_MagazineBean> list)
		{
			this.list = list;
			// Makes the pager call getCount again and rebuild its pages, so the new covers appear.
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position)
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.szb_jazzy_item, container, false);
			ImageView iv = (ImageView) view.findViewById(R.id.szb_jazzy_iv);
			TextView tv = (TextView) view.findViewById(R.id.szb_jazzy_tv);
			// position comes from the pager and stays below getCount, so get does not go out of
			// range.
			final ZJMA_MagazineBean bean = list.get(position);
			mImageLoader.displayImage(bean.getCover_img(), iv, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Big));
			tv.setText(bean.getName());
			container.addView(view);
			// The pager stores this view for the position, so destroyItem can find it again by
			// index.
			mJazzy.setObjectForPosition(view, position);
			iv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(activity, MagazineActivity.class);
					// The chosen bean goes under the "magazine" key, and it is final so this
					// listener can capture it.
					intent.putExtra("magazine", bean);
					startActivity(intent);
					AAnim.ActivityStartAnimation(activity);
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj)
		{
			// Removes the view saved by setObjectForPosition for this position rather than using
			// obj.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			if (view instanceof OutlineContainer)
			{
				// When the pager wraps a page in an OutlineContainer, the page view is that
				// container's first child, so the match is made against it.
				return ((OutlineContainer) view).getChildAt(0) == obj;
			}
			else
			{
				return view == obj;
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// presenter is only set in onActivityCreated, so it may still be null here.
		if (presenter != null)
		{
			presenter.onDestry();
		}
		super.onDestroyView();
	}

	@Override
	public void onSuccuss(List<ZJMA_MagazineBean> t, boolean b)
	{
		// b is ignored, and each result replaces the whole list.
		adapter.setList(t);
	}

	@Override
	public void onFailed(String code)
	{
	}
}
