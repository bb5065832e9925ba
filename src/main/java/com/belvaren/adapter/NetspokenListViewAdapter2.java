/*
 * Shows forum thread entries from NetTitleListBean2 using netspoken_list_layout_2 and its own view
 * ids. Each row shows the subject, author, post date and a status text. A row is inflated only
 * when no recycled view is given.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.NetTitleListBean2;
import com.belvaren.utils.ViewHolder;

public class NetspokenListViewAdapter2 extends ListBaseAdapter<NetTitleListBean2> {
	private String tid;

	public NetspokenListViewAdapter2(Activity c) {
		super(c);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.netspoken_list_layout_2,
					parent, false);
		}
		TextView net_content_txt = ViewHolder.get(convertView,
				R.id.net_content_txt2);
		TextView net_list_author = ViewHolder.get(convertView,
				R.id.net_list_author2);
		TextView net_list_com = ViewHolder.get(convertView, R.id.net_list_com2);
		TextView net_list_status = ViewHolder.get(convertView, R.id.net_list_status);
		NetTitleListBean2 bean = list.get(position);
		net_content_txt.setText(bean.getSubject());
		net_list_author.setText(bean.getAuthor());
		// In this layout the third field shows the dateline, not a reply count.
		net_list_com.setText(bean.getDateline());
		// The status string from the bean is shown as it is, with no mapping.
		net_list_status.setText(bean.getStatus());
		return convertView;
	}

}
