/*
 * Shows one forum thread in a WebView by POSTing the thread id from the launching Intent to the
 * view-thread endpoint, and lets a logged-in user send a reply with an optional picture. The
 * picture comes from the camera or a content picker through startActivityForResult.
 * onActivityResult puts it in mBitmap and shows it in a preview ImageView. postReply sends tid,
 * the user's ucenter id, the text and the encoded mBitmap as form fields. On a success code it
 * reloads the thread with the same postData and clears the input. mBitmap is not cleared after a
 * reply, so a later reply sends it again unless a new picture replaces it.
 */
package com.belvaren.ui.fragments.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileInputStream;
import java.io.IOException;

public class ForumWebviewActivity extends MBaseActivity {
	@ViewInject(R.id.forum_detail_wv)
	WebView forum_detail_wv;
	@ViewInject(R.id.forum_detail_comm)
	TextView forum_detail_comm;
	@ViewInject(R.id.forum_detail_send)
	ImageView forum_detail_send;
	@ViewInject(R.id.forum_ll_back)
	LinearLayout forum_ll_back;
	@ViewInject(R.id.forum_title_content)
	TextView forum_title_content;
	@ViewInject(R.id.forum_detail_img_id)
	ImageView forum_detail_img_id;
	@ViewInject(R.id.forum_detail2_id)
	ImageView forum_detail2_id;
	@ViewInject(R.id.stitle_tv_content)
	private TextView stitle_tv_content;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a camera result
	 * from a picker result.
	 */
	private final int CAPTURE_CODE = 0;
	private final int IMAGE_CODE = 1;

	/**
	 * Kept as a field so that a successful reply can POST the same body again and reload the
	 * thread.
	 */
	private String postData;
	/**
	 * 图片
	 */
	private Bitmap mBitmap = null;
	/**
	 * 传入的帖子tid
	 */
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_webview_layout);
		ViewUtils.inject(this);
		// If the Intent has no "tid" extra, tid is null and postData below becomes the literal
		// text tid=null.
		tid = getIntent().getStringExtra("tid");
		stitle_tv_content.setText("");
		WebSettings webSettings = forum_detail_wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(App.getInstance().getAllDiskCacheDir());
		// Uses any cached copy, even an expired one, and goes to the network only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		forum_detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("url-->" + url);
				view.loadUrl(url);
				return true;
			}
		});
		postData = "tid=" + tid;
		// postUrl sends the bytes as a form body, so the page is fetched by POST rather than by a
		// query string.
		forum_detail_wv.postUrl("http://forum.example/appapi/t_forum_viewthread.php", postData.getBytes());
	}

	@OnClick({ R.id.forum_detail_img_id, R.id.forum_detail_send })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forum_detail_img_id:
			// 选择要上传的图片
			showFhotoAndImage();
			break;
		case R.id.forum_detail_send:
			// Without a user, opens LoginActivity with the transition animation and leaves the
			// typed reply in the field.
			if (spu.getUser() == null) {
				TUtils.toast("请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				AAnim.ActivityStartAnimation(ForumWebviewActivity.this);
			} else {
				String content = forum_detail_comm.getText().toString();
				if (TextUtils.isEmpty(content)) {
					LogUtils.i("回复内容不能为空");
					TUtils.toast("回复内容不能为空");
				} else {
					// Counts bytes in the default charset, UTF-8 on Android: three Chinese
					// characters are 9 bytes and are rejected, while four are 12 bytes and pass.
					if (content.getBytes().length < 10) {
						TUtils.toast("回复内容太短");
					} else {
						postReply(content);
					}
				}
			}
			break;
		}
	}

	@OnClick(R.id.forum_ll_back)
	private void goback(View v) {
		finish();
	}

	/**
	 * 回帖的函数
	 * 
	 * @param content 回复内容
	 */
	private void postReply(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("uid", spu.getUser().getUcenterid());
		params.addBodyParameter("message", content);
		// Sends an empty string when no picture has been chosen.
		params.addBodyParameter("pic", sendGetBase64());
		LogUtils.i("ucid---->" + spu.getUser().getUcenterid());
		LogUtils.i("tid---->" + tid + "message----->" + content);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://forum.example/appapi/t_forum_replythread.php?action=reply", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("failed!");
						Toast.makeText(ForumWebviewActivity.this.getApplicationContext(), "回帖失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("回帖结果-->" + responseInfo.result);
						try {
							JSONObject obj = JSONObject.parseObject(responseInfo.result);
							// fastjson's getIntValue gives 0 when "code" is absent, so such a
							// reply falls through to the final branch and shows "msg".
							if (20000 == obj.getIntValue("code")) {
								forum_detail_wv.postUrl("http://forum.example/appapi/t_forum_viewthread.php",
										postData.getBytes());
								forum_detail_comm.setText("");
								TUtils.toast("回帖成功");
							} else if (40000 == obj.getIntValue("code")) {
								TUtils.toast("用户未激活,请去官网激活");
							} else if (41012 == obj.getIntValue("code")
									|| 41016 == obj.getIntValue("code")) {
								Toast.makeText(getApplicationContext(), "没有权限", Toast.LENGTH_SHORT).show();
							} else {
								TUtils.toast("" + obj.getString("msg"));
							}
						} catch (Exception e) {
							TUtils.toast("回帖失败");
						}
					}
				});
	}

	/*
	 * 
	 * 选择图片来源：相机或相册
	 */
	private void showFhotoAndImage() {
		final String[] options = new String[] { "相机", "相册" };
		Dialog alertDialog = new AlertDialog.Builder(ForumWebviewActivity.this).setTitle("操作").setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// which is the index into options: 0 opens the camera and 1 opens the image
				// picker.
				case 0:
					Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(takephoto, CAPTURE_CODE);
					break;
				case 1:
					Intent album = new Intent(Intent.ACTION_GET_CONTENT);
					album.setType("image/*");
					startActivityForResult(album, IMAGE_CODE);
					break;
				default:
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave mBitmap and the preview as they were.
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (requestCode == IMAGE_CODE) {
					Uri originalUri = data.getData(); // 获得图片的uri
					if (originalUri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						// Asks the content provider for the DATA column to get a file path that
						// FileInputStream can open.
						Cursor cursor = activity.getContentResolver().query(originalUri, proj, null, null, null);
						String path;
						try {
							// 获得用户选择的图片路径所在列的索引值
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头 ，这个很重要，不小心很容易引起越界
							cursor.moveToFirst();
							path = cursor.getString(column_index);
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// getLoacalBitmap returns null on a read or decode failure; the preview is
						// then emptied and the reply sends no picture.
						mBitmap = getLoacalBitmap(path);
						forum_detail2_id.setImageBitmap(mBitmap);
						forum_detail2_id.setVisibility(View.VISIBLE);
					}

				} else if (requestCode == CAPTURE_CODE) {
					if (resultCode == Activity.RESULT_OK) {
						// 取出相机返回的缩略图并显示在界面上
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							// Without EXTRA_OUTPUT, the camera app returns only a small thumbnail
							// bitmap in the "data" extra.
							mBitmap = (Bitmap) bundle.get("data");
							forum_detail2_id.setImageBitmap(mBitmap);
							forum_detail2_id.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TUtils.toast("选择图片格式错误,图片只能jpg格式");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url 图片文件路径
	 * @return 解码得到的图片，文件不存在时为null
	 */
	private Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		// try-with-resources closes the stream; a missing file throws FileNotFoundException, an
		// IOException, so the method returns null.
		try (FileInputStream fis = new FileInputStream(url)) {
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private String sendGetBase64() {
		// Encodes whichever bitmap was last picked, or gives an empty string when none has been
		// picked.
		return mBitmap == null ? "" : CipherUtils.base64Encode(mBitmap);
	}

}
