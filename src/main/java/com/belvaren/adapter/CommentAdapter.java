/*
 * Binds a list of CommentBean items to comment rows and sends a praise request when a row's praise
 * area is tapped. getMyView inflates a layout for a new row, builds a holder whose fields
 * ViewUtils fills by view id, and keeps it in the row's tag; a recycled row reads that holder back
 * before the comment's avatar, name, time, text and counts are copied into it. PrasieAction acts
 * only when SPUtil has a user, and then prasieToComm posts the comment id. On a 200 reply it
 * updates both the shared CommentBean and the visible count. Taps on reply text in the THREE
 * layout go to an optional OnClickChildCommentListener.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.CommentBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CommentAdapter extends ListBaseAdapter<CommentBean> {
	/**
	 * Its getUser result decides whether a praise tap sends anything, and it supplies the uid that
	 * is posted.
	 */
	private SPUtil spu;
	/**
	 * One HttpUtils per adapter, reused for every praise request from its rows.
	 */
	private HttpUtils httpUtils;
	/**
	 * Picks the reply layout for type 1 rows: 0 picks THREE (newscomm_list_item3), and any other
	 * value picks TWO (newscomm_list_item2).
	 */
	private int which;

	/**
	 * Leaves the list to the base class and records which reply layout to use.
	 */
	public CommentAdapter(Activity context,int which) {
		super(context);
		spu = SPUtil.getInstance();
		httpUtils = new HttpUtils();
		this.which = which;
	}

	/**
	 * Takes the list directly; which keeps its default 0, so type 1 rows from this adapter would
	 * use the THREE layout.
	 */
	public CommentAdapter(Activity context, List<CommentBean> list) {
		super(context);
		this.list = list;
		spu = SPUtil.getInstance();
		httpUtils = new HttpUtils();
	}

	/**
	 * Maps the two row kinds to the integer view types reported by getViewTypeCount and
	 * getItemViewType: ONE is 0 and TWO is 1.
	 */
	public static enum Itemtype {
		ONE(0), TWO(1);

		private int type;

		private Itemtype(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, one per Itemtype constant, so the list keeps a separate recycling pool
		// for each.
		return Itemtype.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// A comment type of exactly "2" gives 1; any other value, null included, gives 0, because
		// equals is called on the literal.
		return "2".equals(list.get(position).getCommenttype()) ? Itemtype.TWO
				.getType() : Itemtype.ONE.getType();
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		// every row is shown with the plain comment layout
		int type = 0;
		LogUtils.i("comment type-->"+type);
		ONE one = null;
		TWO two = null;
		THREE three = null;
		// Both are final so the anonymous reply listener below can capture replyto; replyto may be
		// null, and then no type 1 field is bound.
		final CommentBean cb = list.get(position);
		final CommentBean replyto = cb.getReplyto();

		// A new row is inflated and given a holder once; the holder is kept in the view's tag so
		// that recycled rows skip the id lookups.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.newscomm_list_item,
						parent, false);
				one = new ONE(convertView);
				convertView.setTag(one);
				break;
			case 1:
				if (0 == which) {
					convertView = inflater.inflate(R.layout.newscomm_list_item3,
						parent, false);
					three = new THREE(convertView);
					convertView.setTag(three);
				}else {
					convertView = inflater.inflate(R.layout.newscomm_list_item2,
							parent, false);
					two = new TWO(convertView);
					convertView.setTag(two);
				}
				break;
			default:
				break;
			}
		} else {
			// The tag is cast back to the holder class chosen by the same type and which values,
			// so a row must come back for the same kind it was built as.
			switch (type) {
			case 0:
				one = (ONE) convertView.getTag();
				break;
			case 1:
				if (0 == which) {
					three = (THREE) convertView.getTag();
				}else {
					two = (TWO) convertView.getTag();
				}
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 0:
			mImageLoader.displayImage(cb.getAvatar_path(), one.avatar);
			one.nickname.setText(cb.getNickname());
			one.time.setText(cb.getDateline());
			one.content.setText(cb.getContent());
			one.prasie_count.setText(cb.getPraise());
			// Here the reply count gets a fixed suffix, while the type 1 layouts show the bare
			// count.
			one.reply_count.setText(cb.getCount()+"回复");

			// The position is rewritten on every bind, so a recycled praise area points at the
			// item it now shows; prasieToComm reads it back as an Integer.
			one.news_comment_prasie.setTag(position);
			one.news_comment_prasie.setOnClickListener(new PrasieAction());

			break;
		case 1:
			// A type 1 row with no replied-to comment gets none of its fields set.
			if (replyto != null) {
				if (0 == which) {
					
					mImageLoader.displayImage(cb.getAvatar_path(), three.avatar);
					three.nickname.setText(cb.getNickname());
					three.time.setText(cb.getDateline());
					three.content.setText(cb.getContent());
					three.prasie_count.setText(cb.getPraise());
					three.reply_count.setText(cb.getCount());

					three.replyto_nickname.setText(replyto.getNickname());
					three.reply_time.setText(replyto.getDateline());
					three.reply_content.setText(replyto.getContent());

					three.news_comment_prasie.setTag(position);
					three.news_comment_prasie.setOnClickListener(new PrasieAction());
					
					// Passes the replied-to comment, not the row's own comment. The listener field
					// is read at tap time, so one set later still applies, and the tap is dropped
					// while the field is null.
					three.reply_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (commentListener != null) {
								commentListener.clickComment(replyto);
							}
						}
					});
				}else {
					mImageLoader.displayImage(cb.getAvatar_path(), two.avatar);
					two.nickname.setText(cb.getNickname());
					two.time.setText(cb.getDateline());
					two.content.setText(cb.getContent());
					two.prasie_count.setText(cb.getPraise());
					two.reply_count.setText(cb.getCount());

					// The replied-to avatar uses the retRound display option, while the row's own
					// avatar uses the loader's default options.
					mImageLoader.displayImage(replyto.getAvatar_path(), two.reply_avatar,DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.retRound));
					two.replyto_nickname.setText(replyto.getNickname());
					two.reply_time.setText(replyto.getDateline());
					two.reply_content.setText(replyto.getContent());
					two.reply_prasie.setText(replyto.getPraise());
					two.reply_comm.setText(replyto.getCount());

					two.news_comment_prasie.setTag(position);
					two.news_comment_prasie.setOnClickListener(new PrasieAction());
				}
            }
			break;

		default:
			break;
		}

		return convertView;
	}

	private static class ONE {
		public ONE(View v) { 
			ViewUtils.inject(this, v);
		}

		@ViewInject(R.id.newscomment_avatar1)
		private CircleImageView avatar;

		@ViewInject(R.id.newscomment_title)
		private TextView nickname;

		@ViewInject(R.id.newscomment_time)
		private TextView time;

		@ViewInject(R.id.newscomment_content)
		private TextView content;

		@ViewInject(R.id.news_comment_prasie)
		private LinearLayout news_comment_prasie;

		@ViewInject(R.id.prasie_count)
		private TextView prasie_count;
		
		@ViewInject(R.id.reply_count)
		private TextView reply_count;
	}
	
	/**
	 * Holder for newscomm_list_item2: the base fields plus the replied-to comment's avatar, name,
	 * time, text, praise count and reply count.
	 */
	private static class TWO {
		public TWO(View v) {
			ViewUtils.inject(this, v);
		}

		@ViewInject(R.id.newscomment_avatar2)
		private CircleImageView avatar;

		@ViewInject(R.id.newscomment_title)
		private TextView nickname;

		@ViewInject(R.id.newscomment_time)
		private TextView time;

		@ViewInject(R.id.newscomment_content)
		private TextView content;
		
		@ViewInject(R.id.news_comment_prasie)
		private LinearLayout news_comment_prasie;

		@ViewInject(R.id.prasie_count)
		private TextView prasie_count;
		
		@ViewInject(R.id.reply_count)
		private TextView reply_count;

		@ViewInject(R.id.comment_replyto_ll)
		private LinearLayout comment_replyto_ll;
		
		@ViewInject(R.id.replyto_rl)
		private RelativeLayout replyto_rl;

		@ViewInject(R.id.reply_time)
		private TextView reply_time;

		@ViewInject(R.id.reply_avatar)
		private ImageView reply_avatar;

		@ViewInject(R.id.replyto_nickname)
		private TextView replyto_nickname;

		@ViewInject(R.id.reply_content)
		private TextView reply_content;

		@ViewInject(R.id.reply_prasie)
		private TextView reply_prasie;

		@ViewInject(R.id.reply_comm)
		private TextView reply_comm;
	}
	
	/**
	 * Holder for newscomm_list_item3: like TWO but without the replied-to avatar and counts; its
	 * reply_content is the tap target for the child comment listener.
	 */
	private static class THREE {
		public THREE(View v) {
			ViewUtils.inject(this, v);
		}

		@ViewInject(R.id.newscomment_avatar3)
		private CircleImageView avatar;

		@ViewInject(R.id.newscomment_title)
		private TextView nickname;

		@ViewInject(R.id.newscomment_time)
		private TextView time;

		@ViewInject(R.id.newscomment_content)
		private TextView content;
		
		@ViewInject(R.id.news_comment_prasie)
		private LinearLayout news_comment_prasie;

		@ViewInject(R.id.prasie_count)
		private TextView prasie_count;
		
		@ViewInject(R.id.reply_count)
		private TextView reply_count;

		@ViewInject(R.id.comment_replyto_ll)
		private LinearLayout comment_replyto_ll;
		
		@ViewInject(R.id.replyto_rl)
		private RelativeLayout replyto_rl;

		@ViewInject(R.id.reply_time)
		private TextView reply_time;

		@ViewInject(R.id.replyto_nickname)
		private TextView replyto_nickname;

		@ViewInject(R.id.reply_content)
		private TextView reply_content;
	}


	/**
	 * With no user in SPUtil the tap does nothing: no request is sent and no message is shown.
	 */
	class PrasieAction implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (spu.getUser() != null) {
				prasieToComm(v);
			}
		}
	}
	
	public void setChildCommentListener(OnClickChildCommentListener listener){
		this.commentListener = listener;
	}
	
	private OnClickChildCommentListener commentListener;

	/**
	 * Receives the replied-to CommentBean when its text is tapped in the THREE layout.
	 */
	public interface OnClickChildCommentListener{
		void clickComment(CommentBean commentBean);
	}


	/**
	 * Posts uid, a fixed site id and the comment id of the item at the tapped position. The bean
	 * is looked up now, so the callback updates that same object even if the list changes
	 * meanwhile.
	 */
	private void prasieToComm(View v) {
		final View view = v;
		int pos = (Integer)v.getTag();
		RequestParams params = new RequestParams();
		final CommentBean cBean = list.get(pos);
		params.addBodyParameter("uid", spu.getUser().getUid());
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("cid", cBean.getCid());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/jhxtapi//api.php?s=/Praise/praiseOnComment", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("is this item prasie?");
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj != null) {
					if (200 == obj.getIntValue("code")) {
						// The search runs only inside the tapped praise area, so prasie_count has
						// to be a descendant of news_comment_prasie.
						TextView textView = (TextView)view.findViewById(R.id.prasie_count);
						// Praise is held as a string: "4" becomes 5 and goes back into both the
						// bean and the view, so a later rebind shows 5; a non-numeric string makes
						// parseInt throw.
						int count = Integer.parseInt(cBean.getPraise())+1;
						cBean.setPraise(""+count);
						textView.setText(""+count);
						TUtils.toast("点赞成功");
					}else {
						// Any other code shows the server's msg; a reply that doesn't parse leaves
						// the count unchanged and shows nothing.
						TUtils.toast(obj.getString("msg"));
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				TUtils.toast("网络连接失败");
			}
		});
	}
}
