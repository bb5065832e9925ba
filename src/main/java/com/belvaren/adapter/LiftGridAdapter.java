/*
 * Binds life-service entries into a grid, with one cell per LifeItemEntity showing its icon and
 * name. The icon is loaded through the shared image loader using the small display option.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.LifeItemEntity;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;

public class LiftGridAdapter extends ListBaseAdapter<LifeItemEntity> {
	public LiftGridAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only a missing view is inflated. Both the image
		// and the text below must therefore be set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.life_item, parent, false);
		}
		ImageView mImageView = ViewHolder.get(convertView,
				R.id.life_item_imv);
		TextView mTextView = ViewHolder.get(convertView,
				R.id.life_item_name);
		LifeItemEntity bean = list.get(position);
		mImageLoader.displayImage(bean.getIcon(), mImageView,DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
		mTextView.setText(bean.getName());
		return convertView;
	}

}
