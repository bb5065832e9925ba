/*
 * Lists invite records, one row per MyInviteBean, showing creation time, invite count and valid
 * count. Views are cached in a holder stored as the row's tag, and row backgrounds alternate
 * between two colours by position.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.MyInviteBean;

import java.util.List;

public class MyInviteHistoryAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 * getCount needs it to be non-null.
	 */
	public MyInviteHistoryAdapter(List<MyInviteBean> list_1, Context context) {
		this.list_1 = list_1;
		this.context = context;
	}

	class ViewHolder {
		TextView tv_time, tv_count,tv_validnum;
		LinearLayout ll;
	}

	public List<MyInviteBean> list_1;

	@Override
	public int getCount() {
		return list_1.size();
	}

	@Override
	public Object getItem(int position) {
		return list_1.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with a null parent, so the layout parameters on the XML root are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_invitehistory, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.invite_time);
			holder.tv_count = (TextView) convertView.findViewById(R.id.invite_count);
			holder.tv_validnum = (TextView) convertView.findViewById(R.id.invite_validnum);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get one colour and odd positions the other. The colour is set on every
		// bind because a recycled row still carries its previous colour.
		if (position % 2 == 0) {
			holder.ll.setBackgroundColor(context.getResources().getColor(R.color.color_EFF6FC));
		} else {
			holder.ll.setBackgroundColor(context.getResources().getColor(R.color.color_DEEAF6));
		}
		MyInviteBean obj = list_1.get(position);
		holder.tv_time.setText(obj.getCreate_time());
		holder.tv_count.setText(obj.getNums());
		holder.tv_validnum.setText(obj.getValidnum());
		return convertView;
	}
}
