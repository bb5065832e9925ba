/*
 * Shows the user's profile screen and sends taps on its cells to other activities, routing most of
 * them to the login screen when nobody is signed in. Login state is read from the shared spu
 * store. setLogin and setQuit use it to update the header and, through setBehavior, the stat
 * groups, and the LoginQuitBR broadcasts registered in onCreate call them. EventBus events refresh
 * the counts or fetch the points total, and onResume fetches the nickname again. Changing the
 * avatar takes two requests: the avatar list fills a bottom dialog, and confirming posts the
 * chosen id and posts an UpdateHeadEvent.
 */
package com.belvaren.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.helper.widget.Layer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.AvatarBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.GoMainEvent;
import com.belvaren.modle.event.UpdateCommunityEvent;
import com.belvaren.modle.event.UpdateHeadEvent;
import com.belvaren.modle.event.UpdateMyScoreEvent;
import com.belvaren.modle.event.UpdateUGCdataEvent;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.calmeza.ui.activity.CommunityActivity;
import com.calmeza.ui.activity.MyFollowsActivity;
import com.calmeza.ui.activity.MyPraiseActivity;
import com.calmeza.ui.activity.UpdateSqActivity;
import com.calmeza.ui.activity.UserPersonalPageActivity;
import com.calmeza.ui.dialog.SelectAvatarDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 我的Activity 该类的主要功能如下： 1.点击登录 进入登录注册界面 2.点击用户头像 进入用户设置界面
 * 3.各cell分别进入 ：我的收藏，我的评论，我的订阅，我的历史，我的消息等
 */
public class MyUserActivity extends BaseActivity {

	/**
	 * Created in onCreate and shared by every request in this activity, so no request path may run
	 * before onCreate.
	 */
	protected HttpUtils httpUtils;

	/**
	 * Only released in onDestroy when non-null; nothing in this class assigns it.
	 */
	private ImmersionBar mImmersionBar;

	/**
	 * Receives the login, quit and quit-login broadcasts; registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private LoginQuitBR br;

	/**
	 * Shows either the login prompt or the current nickname, and opens the login screen only while
	 * signed out.
	 */
	@ViewInject(R.id.click_to_login_tv)
	private TextView userTextView;

	@ViewInject(R.id.location_tv)
	private TextView location_tv;

	@ViewInject(R.id.praisenum_tv)
	private TextView praisenum_tv;

	@ViewInject(R.id.dontainum_tv)
	private TextView dontainum_tv;

	@ViewInject(R.id.integralnum_tv)
	private TextView integralnum_tv;

	@ViewInject(R.id.user_img)
	private ImageView user_img;



	/**
	 * Entry point for picking an avatar, visible only while a user is signed in.
	 */
	@ViewInject(R.id.uploadavater_iv)
	private ImageView uploadavater_iv;

	@ViewInject(R.id.setting_quit)
	private TextView setting_quit;

	/**
	 * The three Layer groups are shown and hidden together by setBehavior.
	 */
	@ViewInject(R.id.dontai_layer)
	private Layer dontai_layer;

	@ViewInject(R.id.integral_layer)
	private Layer integral_layer;

	@ViewInject(R.id.praise_layer)
	private Layer praise_layer;
	private CustomProgressDialog dialog;



	/**
	 * Shows or hides the three stat groups and the community label together. When true it also
	 * copies the praise count, post count and community name from spu into the text views, so spu
	 * must hold fresh values before the call. When false the texts keep their old values and are
	 * only hidden.
	 */
	private void setBehavior(boolean iflogin) {
			if (iflogin) {
			integral_layer.setVisibility(View.VISIBLE);
			praise_layer.setVisibility(View.VISIBLE);
			dontai_layer.setVisibility(View.VISIBLE);
				location_tv.setVisibility(View.VISIBLE);
				praisenum_tv.setText(spu.getBePraiseCount()+"");
				dontainum_tv.setText(spu.getThreadCount()+"");
				location_tv.setText(spu.getCommunity()+"");
			} else {
			integral_layer.setVisibility(View.GONE);
			praise_layer.setVisibility(View.GONE);
			dontai_layer.setVisibility(View.GONE);
				location_tv.setVisibility(View.GONE);

			}

	}



	/**
	 * One xUtils click handler serves every cell: it builds a single Intent and the switch picks
	 * the target by view id. Most cells check spu.getUser() and fall back to LoginActivity when it
	 * is null. Messages, invite, collect, subscriptions and history open without that check.
	 */
	@Event({ R.id.to_invite, R.id.mycol_layer, R.id.mycomments_layer, R.id.update_click,
			R.id.click_to_login_tv, R.id.mycommunity_layer, R.id.myhistory_layer, R.id.mysubscriptions_layer,
			R.id.myfollows_layer, R.id.myfans_layer, R.id.dontai_layer, R.id.integral_layer, R.id.praise_layer,
			R.id.location_tv, R.id.myscore_layer, R.id.mymes_layer, R.id.setting_quit, R.id.setting_click,
			R.id.uploadavater_iv, R.id.user_img })
	private void onCellClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.mymes_layer:
			intent.setClass(MyUserActivity.this, MyMessageActivity.class);
			startActivity(intent);
			break;
		// Removes the saved account of every ShareSDK platform whose authorization is still valid
		// before the local user is cleared, so no platform keeps its authorization after logout.
		case R.id.setting_quit:
			if (ShareSDK.getPlatformList() != null) {
				Platform[] platfroms = ShareSDK.getPlatformList();
				for (Platform platform : platfroms) {
					if (platform.isAuthValid()) {
						platform.SSOSetting(true);
						platform.removeAccount(true);
					}
				}
			}
			doquit();
			break;
		// The settings and avatar taps share one branch: SettingActivity for a signed-in user,
		// LoginActivity otherwise.
		case R.id.setting_click:
		case R.id.user_img:
			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
			} else {
				intent.setClass(MyUserActivity.this, SettingActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.mycomments_layer:
			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
			} else {
					intent.setClass(MyUserActivity.this, MyCommentsActivityNew.class);
			}
			startActivity(intent);
			break;
		case R.id.update_click:

				// The update flag and download URL both come from SPUtil. Choosing yes hands the
				// URL to ACTION_VIEW so another app opens it, and either button dismisses the
				// dialog.
				if (SPUtil.getInstance().getHaveUpdate()) {
					SetTouxiangDialog.Builder setTouxiangDialogBuilder = new SetTouxiangDialog.Builder(this);
					setTouxiangDialogBuilder.setTitle("检测到新版本，是否下载").setyesButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse(SPUtil.getInstance().getUpdateUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							setTouxiangDialogBuilder.getDialog().dismiss();

						}
					}).setnoButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setTouxiangDialogBuilder.getDialog().dismiss();
						}
					}).createTwoButtonDialog().show();
				} else {
					TUtils.toast("当前已是最新版");
				}

			break;
		case R.id.uploadavater_iv:

			// The request callback captures this builder. It fills the builder with the avatar
			// list and shows it at the bottom only when the reply has code 200 and a data object.
			// Other codes toast the server message, and a failed request shows nothing.
			final SelectAvatarDialog.Builder builder = new SelectAvatarDialog.Builder(this);

			 new SelectAvatarDialog.Builder(this);

			RequestParams params = new RequestParams();

			httpUtils.send(HttpMethod.POST, "https://act.newsapp.example/money/gmrmpoints/gmugc.php?s=/Pbuser/getAvatarList", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(String result) {

							JSONObject jsonObject = FjsonUtil.parseObject(result);
							if (jsonObject != null) {
								if (200 == jsonObject.getIntValue("code")) {
									JSONObject jsonObject_data = FjsonUtil.parseObject(jsonObject.getString("data"));
									if (jsonObject_data != null) {
										List<AvatarBean> list = FjsonUtil.parseArray(jsonObject_data.getString("list"), AvatarBean.class);
										builder.setData(list);

										builder.setConfirmButton("确认", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Beans whose isSelect is "1" count as chosen, and
												// each one triggers its own updateAvatar request. If
												// none is marked, no request is sent and the dialog
												// just closes.
												for (AvatarBean bean : list) {
													if ("1".equals(bean.getIsSelect())) {
														updateAvatar(bean);
													}
												}

												builder.getDialog().dismiss();
											}
										}).createSingleButtonDialog().show(Gravity.BOTTOM);

									}


								} else {
									TUtils.toast(jsonObject.getString("msg"));
								}
							}

						}

						@Override
						public void onFailure(String s) {

						}

					});

			break;

		case R.id.mycommunity_layer:
			// A signed-in user with no saved community id goes back to the main screen. The
			// GoMainEvent asks for page position 1 and this activity finishes. The break inside
			// the if leaves the switch, which skips the community launch.
			if (spu.getUser() != null) {
				if(TextUtils.isEmpty(spu.getCommunityid())){
					TUtils.toast("请先打开社区家园");
					GoMainEvent event = new GoMainEvent();
					event.setPagePosition(1);
					EventBus.getDefault().post(event);
					finish();
					break;

				}

				intent.setClass(MyUserActivity.this, CommunityActivity.class);
				UGCBean ugcBean = new UGCBean();
				ugcBean.setCommunity(spu.getCommunity());
				// A non-numeric id only prints the stack trace. The bean still goes out with the
				// community name but without an id.
				try {
					ugcBean.setCommunityid(Integer.parseInt(spu.getCommunityid()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				intent.putExtra("bean", ugcBean);
				startActivity(intent);

			} else {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;

		// While a user is signed in, this tap does nothing.
		case R.id.click_to_login_tv:

			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.myfollows_layer:
			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
			} else {
					// Follows and fans both open MyFollowsActivity and differ only in the
					// tabposition extra: 0 here, 1 for fans.
					intent.putExtra("tabposition", 0);
					intent.setClass(MyUserActivity.this, MyFollowsActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.myfans_layer:
			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
			} else {
					intent.putExtra("tabposition", 1);
					intent.setClass(MyUserActivity.this, MyFollowsActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.location_tv:
			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
			} else {
				intent.setClass(MyUserActivity.this, UpdateSqActivity.class);
			}
			startActivity(intent);
			break;

		// Builds the user's own page from values cached in spu instead of sending a request. The
		// counts and profile go into the UGCUserDataBean, the uid, avatar and name go into the
		// UGCBean, and ispersonal is passed as false.
		case R.id.dontai_layer:
			if (spu.getUser() == null) {
				TUtils.toast("请登录");
				intent.setClass(MyUserActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
					UGCUserDataBean ugcUserDataBean = new UGCUserDataBean();
					ugcUserDataBean.setBepraiseCount(spu.getBePraiseCount());
					ugcUserDataBean.setFollowCount(spu.getFollowCount());
					ugcUserDataBean.setFollowerCount(spu.getFollowerCount());
					ugcUserDataBean.setHeadImageUrl(spu.getHeadImageUrl());
					ugcUserDataBean.setThreadCount(spu.getThreadCount());
					ugcUserDataBean.setUsername(spu.getUserName());

					UGCBean bean = new UGCBean();

					bean.setUid(spu.getUser().getUid());
					bean.setHeadImageUrl(spu.getHeadImageUrl());
					bean.setUsername(spu.getUserName());

					intent.putExtra("ispersonal", false);
					intent.putExtra("bean", bean);
					intent.putExtra("ugcuserdatabean", ugcUserDataBean);

					intent.setClass(MyUserActivity.this, UserPersonalPageActivity.class);
					startActivity(intent);

			}
			break;

		case R.id.praise_layer:
			if (spu.getUser() == null) {
				intent.setClass(MyUserActivity.this, LoginActivity.class);
			} else {
				intent.setClass(MyUserActivity.this, MyPraiseActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.to_invite:
			intent.setClass(MyUserActivity.this, CodeActivity.class);
			startActivity(intent);

			break;
		case R.id.myscore_layer:
		case R.id.integral_layer:
			if (spu.getUser() == null) {
				TUtils.toast("请登录");
				intent.setClass(MyUserActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// The points page opens as a web URL inside MyHuodongActivity with the noshare
				// extra set.
				intent.putExtra("url", "https://act.newsapp.example/front/mall/new/index.html#/myCredit");
				intent.putExtra("noshare", true);
				intent.setClass(MyUserActivity.this, MyHuodongActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.mycol_layer:

			intent.setClass(this, MyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.mysubscriptions_layer:

			intent.setClass(MyUserActivity.this, DingYueGuanLiActivity.class);
			startActivity(intent);

			break;

		case R.id.myhistory_layer:
			intent.setClass(this, MyHistoryActivity.class);
			startActivity(intent);
			break;


			default:
                break;
		}
	}

	/**
	 * Back always starts MainActivity and then finishes, rather than only popping this screen.
	 */
	@Event(R.id.back_bt)
	private void doback(View view) {
		Intent intent = new Intent();
		intent.setClass(MyUserActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}



	/**
	 * Sends the chosen avatar id with the token parameters, adding the id before the
	 * MD5.addSignDecrepted call. On code 200 it toasts the message, saves the returned avatarUrl
	 * into spu and posts an UpdateHeadEvent for subscribers. Any exception while reading the data
	 * is rethrown unchecked. Other codes only toast the message.
	 */
	private void updateAvatar(AvatarBean bean) {
		RequestParams params = RequestParamsUtils.getParamsWithToken();
		params.addBodyParameter("avatarId", bean.getId());

		MD5.addSignDecrepted(params, 0);

		httpUtils.send(HttpMethod.POST, "https://act.newsapp.example/money/gmrmpoints/gmugc.php?s=/Pbuser/updateAvatar", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(String result) {

						JSONObject jsonObject = FjsonUtil.parseObject(result);
						if (jsonObject != null) {
							if (200 == jsonObject.getIntValue("code")){
								TUtils.toast(jsonObject.getString("msg"));

								try {
									JSONObject data_jsonObject = jsonObject.getJSONObject("data");
									spu.setHeadImageUrl(data_jsonObject.getString("avatarUrl"));
									EventBus.getDefault().post(new UpdateHeadEvent());
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							} else {
								TUtils.toast(jsonObject.getString("msg"));
							}
						}

					}

					@Override
					public void onFailure(String s) {

					}

				});

	}

	/**
	 * Fetches the points total with a GET and writes totalPoints into the points text view. The
	 * code is compared as the string "200", and any other reply leaves the text unchanged. Runs on
	 * each UpdateMyScoreEvent.
	 */
	private void getMySCORE() {
		RequestParams params = RequestParamsUtils.getParamsWithToken();

		httpUtils.send(HttpMethod.GET, "https://act.newsapp.example/money/gmrmpoints/gmugc.php?s=/Pbuser/getUserScore", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(String result) {

						JSONObject jsonObject = FjsonUtil.parseObject(result);
						if (jsonObject != null) {
							if ("200".equals(jsonObject.getString("code"))) {
								JSONObject jsonObject_data = jsonObject.getJSONObject("data");
								if (jsonObject_data != null) {
									integralnum_tv.setText(jsonObject_data.getString("totalPoints"));
								}
							}
						}

					}

					@Override
					public void onFailure(String s) {

					}

				});
	}

	/**
	 * Clears the user in spu, then sends the quit broadcast. This activity's own LoginQuitBR
	 * receives it and calls setQuit, so the screen is reset through the receiver rather than here.
	 */
	private void doquit() {
		spu.setUser(null);
		Intent intent = new Intent();
		intent.setAction("com.belvaren.cms.quit");
		sendBroadcast(intent);
	}

	/**
	 * Requests the camera permission and opens MipcaActivityCapture only when it is granted; a
	 * denial shows a long toast instead.
	 */
	private void checkPermission() {
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Action1<Permission>() {
			@Override
			public void call(Permission permission) {
				if (!permission.granted) {
					Toast.makeText(MyUserActivity.this, "请确认相机权限已开启，否则无法开启扫描！", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(MyUserActivity.this, MipcaActivityCapture.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Rebuilds the header from spu on opening and after a login broadcast. Signed out, it shows the login text
	 * and the default picture and hides the upload icon, the quit button and the stats. Signed in,
	 * it shows the nickname, loads avatar_path with Glide using the default picture as
	 * placeholder, and shows everything.
	 */
	private void setLogin() {
		if (spu.getUser() == null) {
			userTextView.setText("登录 / 注册");
			setting_quit.setVisibility(View.GONE);
			uploadavater_iv.setVisibility(View.GONE);
			setBehavior(false);
			user_img.setImageResource(R.drawable.login_pic_default);
			Glide.with(this).load(R.drawable.login_pic_default).into(user_img);
		} else {
				uploadavater_iv.setVisibility(View.VISIBLE);

				userTextView.setText(spu.getUser().getNickname());
				Glide.with(this).load(spu.getUser().getAvatar_path()).placeholder(R.drawable.login_pic_default).into(user_img);
				user_img.setVisibility(View.VISIBLE);
				setting_quit.setVisibility(View.VISIBLE);
				setBehavior(true);

		}
	}

	/**
	 * Mirrors setLogin but never calls Glide. The signed-out branch only sets the default
	 * resource, and the signed-in branch keeps whatever picture is already shown.
	 */
	private void setQuit() {
		if (spu.getUser() == null) {
			userTextView.setText("登录 / 注册");
			user_img.setImageResource(R.drawable.login_pic_default);
			setting_quit.setVisibility(View.GONE);
			uploadavater_iv.setVisibility(View.GONE);
			setBehavior(false);
		} else {
				uploadavater_iv.setVisibility(View.VISIBLE);

				userTextView.setText(spu.getUser().getNickname());
				user_img.setVisibility(View.VISIBLE);
				setting_quit.setVisibility(View.VISIBLE);
				setBehavior(true);

		}
	}

	/**
	 * The layout must be set before x.view().inject so the annotated fields can bind. The receiver
	 * listens for all three actions, and httpUtils is created here before any click or onResume
	 * can use it; the header then shows who is signed in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBarWhite(); // 初始化沉浸式状态栏
		setContentView(R.layout.activity_user);
		x.view().inject(MyUserActivity.this);
		EventBus.getDefault().register(this);
		br = new LoginQuitBR();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belvaren.cms.quit");
		filter.addAction("com.belvaren.cms.quit.login");
		filter.addAction("com.belvaren.cms.user");
		registerReceiver(br, filter);
		httpUtils = new HttpUtils();
		setLogin();
	}

	/**
	 * Runs on every return to the screen, and only for a signed-in user because the request reads
	 * the user's ucenterid.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (spu.getUser() != null) {
				getCurrentNickname();
		}
	}



	/**
	 * Posts the ucenterid with a signature. On code 200 it stores the returned nickname in the
	 * cached user and shows it, adding a pending-review note when hasCheck equals 1.
	 */
	private void getCurrentNickname() {

		RequestParams params = new RequestParams("https://app.newsapp.example/jhxtapi//api.php?s=/Nickname/getCurrentNickname");
		params.addBodyParameter("uid", spu.getUser().getUcenterid());
		MD5.addSignDecrepted(params, 0);

		httpUtils.send(HttpMethod.POST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject = FjsonUtil.parseObject(result);
				if (jsonObject != null) {
					if ("200".equals(jsonObject.getString("code"))) {
						JSONObject jsonObject_data = jsonObject.getJSONObject("data");
						if (jsonObject_data != null) {
							spu.getUser().setNickname(jsonObject_data.getString("nickname"));
                            String dialog_str = "";
                            if(1==jsonObject_data.getIntValue("hasCheck")){
                                dialog_str = "（新昵称审核中）";
                            }
							userTextView.setText(spu.getUser().getNickname()+dialog_str);
						}
					}
				}
			}

			@Override
			public void onFailure(String s) {

			}
		});
	}

	/**
	 * Maps each broadcast action to a header update: the user action calls setLogin, and both quit
	 * actions call setQuit, differing only in the log line.
	 */
	public class LoginQuitBR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.belvaren.cms.user")) {
				setLogin();

			} else if (action.equals("com.belvaren.cms.quit")) {
				setQuit();
				LogUtil.i("setquit myuser ACTION_QUIT");
			} else if (action.equals("com.belvaren.cms.quit.login")) {
				setQuit();
				LogUtil.i("setquitlogin myuser ACTION_QUIT_LOGIN");
			}
		}
	}

	/**
	 * The UGC data and community events both just re-read the counts and community name from spu
	 * with the stats shown, which assumes a user is signed in.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateUGCdataEvent event) {
		setBehavior(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateMyScoreEvent event) {
		getMySCORE();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateCommunityEvent event) {
		setBehavior(true);
	}

	/**
	 * Releases the receiver and the EventBus registration taken in onCreate, then calls unregistBR
	 * from the base class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
		if (br != null) {
			unregisterReceiver(br);
		}
		EventBus.getDefault().unregister(this);
		unregistBR();
	}

}
