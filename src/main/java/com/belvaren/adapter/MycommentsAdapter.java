/*
 * Lists the user's own comments with their date, content and the title of the commented news. A
 * reply also shows its target's nickname as "@name", and its content is prefixed with a thin space
 * and a full-width colon. Views are cached in a NoteItem injected by xUtils and stored as the row
 * tag.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.CommentBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MycommentsAdapter extends ListBaseAdapter<CommentBean> {

	public MycommentsAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		NoteItem noteItem = null;
		// 初始化一个View用来存放Item的View布局
		if (convertView == null) {
			// 绑定view,实例化vHolder
			convertView = inflater.inflate(R.layout.note_comment_item_layout,
					parent, false);
			noteItem = new NoteItem(convertView);
			convertView.setTag(noteItem);
		} else {
			// vHolder 等于 convertView.getTag
			noteItem = (NoteItem) convertView.getTag();
		}
		
		CommentBean nib = list.get(position);
		
		noteItem.note_data_id.setText(nib.getDateline());
		
		// Reply views are hidden first on every bind. Otherwise a recycled row that showed a reply
		// would keep them visible for a plain comment.
		noteItem.huifutv.setVisibility(View.GONE);
		
		noteItem.huifunickname.setVisibility(View.GONE);
		
		StringBuffer commentcontent=new StringBuffer("");
		
		// Both replyto and its nickname must be non-null; otherwise the comment is shown as plain
		// content.
		if (nib.getReplyto() != null && nib.getReplyto().getNickname() != null) {
			noteItem.huifutv.setVisibility(View.VISIBLE);
			
			noteItem.huifunickname.setVisibility(View.VISIBLE);
			
			noteItem.huifunickname.setText("@"+nib.getReplyto().getNickname());

			// For example, nickname "abc" with content "ok" shows "@abc" and then " ：ok".
			commentcontent.append("\u2009"+"：");
		}
		commentcontent.append(nib.getContent());
		noteItem.note_content_id.setText(commentcontent.toString());
		
		// 显示新闻标题
		if (nib.getInfo()!=null) {
			noteItem.mycomment_newstitle.setText(nib.getInfo().getTitle());
		}else {
			noteItem.mycomment_newstitle.setText("");
		}

		// 返回convertView
		return convertView;
	}

	/** Row taps of the RecyclerView form, MyCommentsRecyclerAdapter. */
	public interface onItemClick {
		void doitemclick(View view, int position);
		void docloseclick(View view, int position);
	}

	private static class NoteItem {
		@ViewInject(R.id.mycomment_newstitle)
		private TextView mycomment_newstitle;
		
		@ViewInject(R.id.note_data_id)
		private TextView note_data_id;
		
		@ViewInject(R.id.note_content_id)
		private TextView note_content_id;
		
		@ViewInject(R.id.huifutv)
		private TextView huifutv;
		
		@ViewInject(R.id.huifunickname)
		private TextView huifunickname;
		
		public NoteItem(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
