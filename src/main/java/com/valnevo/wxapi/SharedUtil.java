/*
 * Opens the ShareSDK one-key share panel for news, download and photo content and reports news
 * share counts to the server. Each show method fills an OnekeyShare with a title, link, text and
 * image, using string resources when the link or photo image is empty. It then registers a
 * listener that turns error, completion and cancel into message codes 112, 113 and 114 for one
 * static Handler. The Handler shows a toast and, on completion, also sends a share event. The news
 * variants count a share through countShare at most once per call.
 */
package com.valnevo.wxapi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.ui.App;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class SharedUtil {

	// column: 分享所属的栏目（社区帖子为 "UGC"），随分享次数一起上报
	public static void showShares(boolean silent, String platform, String title, String content, String link, String imagePath,
			Context context, String nid, String column) {
		// Passing null as nid stops the inner call from counting, so this call reports the share
		// once, together with its column.
		showShares(silent, platform, title, content, link, imagePath, context, null);
		if (!TextUtils.isEmpty(nid)) {
			countShare(nid, column);
		}
	}

	/**
	 * Adds a copy-link button to the panel. A non-empty nid is counted right away, before the user
	 * picks a platform or finishes the share.
	 */
	public static void showShares(boolean silent, String platform, String title, final String content, String link ,String imagePath, final Context context
	, final String nid) {
		OnekeyShare oks = new OnekeyShare();
		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.link);
		String label = "复制链接";
		// Captured before the fallback below, so the copy button copies only the caller's link and
		// reports an empty one even when the shared link falls back to shared_site.
		final String finalLink = link;
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (finalLink != null && !finalLink.equals("")) {
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		            ClipData mClipData = ClipData.newPlainText("Label", finalLink);
		            cm.setPrimaryClip(mClipData);
					Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					
				}else {
					Toast.makeText(context, "链接为空", Toast.LENGTH_SHORT).show();
				}
			}
		};
		oks.setCustomerLogo(enableLogo, label, listener);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (link == null || "".equals(link)) {
			link = context.getString(R.string.shared_site);
		}
		LogUtils.e("link-->"+link);
		oks.setTitle(title);
		oks.setTitleUrl(link);
		oks.setUrl(link);
		// When content is empty, the title is shared as the text instead.
		if (StringUtils.isEmpty(content)) {
			oks.setText(title);
		}else {
			oks.setText(content);
		}
		oks.setImageUrl(context.getString(R.string.shared_img));
		oks.setSilent(silent);
		
		// A platform name is set only when one is given; null leaves it unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(112);
			}

			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				handler.sendEmptyMessage(113);
			}

			@Override
			public void onCancel(Platform platform, int arg1) {
				// A cancel whose platform name matches the end of SinaWeibo.NAME sends 100, which
				// the handler has no branch for, so no toast appears; other cancels send 114.
				if (SinaWeibo.NAME.endsWith(platform.getName())) {
					handler.sendEmptyMessage(100);
				}else {
					handler.sendEmptyMessage(114);
				}
			}
		});
		
		if (!TextUtils.isEmpty(nid)) {
			LogUtils.e("统计nid为"+nid+"的新闻的分享次数");
			countShare(nid, null);
		}
		// 启动分享GUI
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

	/**
	 * POSTs the news id, and the column when one is given, without waiting for the result. A
	 * non-200 code or an unparseable reply is only logged, and a network failure is ignored.
	 */
	private static void countShare(String nid, String column) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("nid", nid);
		if (column != null) {
			params.addBodyParameter("column", column);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/jhxtapi//api.php?s=/News/addShareCount", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtils.i("countShare:"+json);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj != null) {
					if (200 != obj.getIntValue("code")) {
						LogUtils.e(obj.getString("msg"));
					}
				}else {
					LogUtils.e("服务器错误");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that first loads SharedUtil; all share callbacks reach the toasts through it.
	 */
	private static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (112 == msg.what) {
				TUtils.toast("分享失败");
			}else if (113 == msg.what) {
				TUtils.toast("分享成功");
				// Only a completed share raises the share event, using the App instance as
				// context.
				EventUtils.sendShareAtival(App.getInstance());
			}else if (114 == msg.what) {
				TUtils.toast("分享取消");
			}
		};
	};
	
	/**
	 * Shares the download page with the same link fallback, image resource and callbacks as
	 * showShares, but with fixed text, no copy-link button and no share counting.
	 */
	public static void showSharesDownLOad(boolean silent,String platform ,String title,String link, String imagePath,
										   Context context) {

		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (link == null || "".equals(link)) {
			link = context.getString(R.string.shared_site);
		}
		LogUtils.e("link-->"+link);
		String data = "@深圳";
		oks.setTitle(title);
		oks.setTitleUrl(link);
		oks.setUrl(link); 
		oks.setText(data);
		oks.setImageUrl(context.getString(R.string.shared_img));
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(112);
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				handler.sendEmptyMessage(113);
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				if (SinaWeibo.NAME.endsWith(platform.getName())) {
					handler.sendEmptyMessage(100);
				}else {
					handler.sendEmptyMessage(114);
				}
			}
		});
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

	/**
	 * Photo share: the link is built from nid, the text is the title followed directly by that
	 * link, and an empty imagePath falls back to shared_img; nothing is counted.
	 */
	public static void showImgShares(boolean silent,String platform, String title,String imagePath, String nid, Context context) {

		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setTitle(title);
		String link = "https://web.example/shenzhen/index.php?s=/Public/photoview/id/"+nid;
		oks.setTitleUrl(link);
		oks.setText(title+link);
		if (TextUtils.isEmpty(imagePath)) {
			oks.setImageUrl(context.getString(R.string.shared_img));
		} else {
			oks.setImageUrl(imagePath);
		}
		oks.setUrl(link);
		oks.setSilent(silent);

		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(112);
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				handler.sendEmptyMessage(113);
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				// Here every cancel, Sina Weibo included, sends 114 and shows the cancel toast.
				handler.sendEmptyMessage(114);
			}
		});
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
}
