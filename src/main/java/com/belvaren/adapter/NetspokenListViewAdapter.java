/*
 * Shows forum thread entries from NetTitleListBean, with each row's subject, author and reply
 * count. A row inflates netspoken_list_layout only when no recycled view is given, and its child
 * views are found through ViewHolder.get.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.NetTitleListBean;
import com.belvaren.utils.ViewHolder;

public class NetspokenListViewAdapter extends ListBaseAdapter<NetTitleListBean> {
	private String tid;

	public NetspokenListViewAdapter(Activity c) {
		super(c);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.netspoken_list_layout,
					parent, false);
		}
		TextView net_content_txt = ViewHolder.get(convertView,
				R.id.net_content_txt);
		TextView net_list_author = ViewHolder.get(convertView,
				R.id.net_list_author);
		TextView net_list_com = ViewHolder.get(convertView, R.id.net_list_com);
		NetTitleListBean bean = list.get(position);
		net_content_txt.setText(bean.getSubject());
		net_list_author.setText(bean.getAuthor());
		// The reply count gets the prefix "回帖:" and a tab, so 12 replies shows "回帖:" then a tab
		// and "12".
		net_list_com.setText("回帖:\t"+bean.getReplies());
		return convertView;
	}

}
