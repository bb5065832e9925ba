/*
 * Sends a praise request for one magazine article, identified by the id given at construction, and
 * reports the result to an IMagazineDetailView. If no user is stored, doPraise reports a failure
 * and opens LoginActivity instead of sending anything. A reply with code 200 passes its data "exp"
 * string to onSuccuss. Any other code, an unparsable body or a network failure goes to onFailed.
 * onDestry cancels the request while it is still waiting, started or loading.
 */
package com.belvaren.ui.fragments.magazine.presenter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.fragments.magazine.view.IMagazineDetailView;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.Constant;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class MagazineDetailPresenter extends AbPresenter
{
	private IMagazineDetailView view;
	private HttpHandler<String> handler;
	private SPUtil spu;
	private String id;

	public MagazineDetailPresenter(IMagazineDetailView view, String id)
	{
		this.view = view;
		this.id  = id;
		spu = SPUtil.getInstance();
	}

	@Override
	public void onDestry()
	{
		// Only these three states mean the request is still pending, so a finished, failed or
		// already cancelled handler is left alone.
		if (handler != null && (handler.getState() == HttpHandler.State.LOADING || handler.getState() == HttpHandler.State.STARTED || handler.getState() == HttpHandler.State.WAITING))
		{
			handler.cancel();
		}
	}

	@Override
	public void getInfo(boolean b)
	{

	}

	/** 文章点赞 */
	public void doPraise(Activity activity)
	{
		// A null user means nobody is logged in: the view is told first, then the login screen
		// opens with the app's start animation.
		if (spu.getUser() == null)
		{
			view.onFailed("请登录");
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			AAnim.ActivityStartAnimation(activity);
			return;
		}
		// The toast shows before the request is sent, so it appears whatever the server answers.
		TUtils.toast("👍");
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("uid", spu.getUser().getUid());
		params.addBodyParameter("type", Constant.TYPE.MagazineA.toString());
		// siteid is sent as the literal "1", and cid carries the article id given to the
		// constructor.
		params.addBodyParameter("siteid", "1");
		params.addBodyParameter("cid", id);
		// handler keeps only the latest request, so onDestry can cancel at most that one.
		handler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-a.example/jhxtapi//api.php?s=/Comment/dopraisev2", params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogUtils.i("praiseArtical-result-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj == null)
				{
					view.onFailed("null");
					return;
				}
				// Success is read from the body's "code" field, not the HTTP status; with fastjson
				// a missing field reads as 0 and goes to onFailed.
				int code = obj.getIntValue("code");
				if (200 == code)
				{
					JSONObject object = obj.getJSONObject("data");
					LogUtils.i("praise-->" + object.getString("exp"));
					// On this path the second argument is always true.
					view.onSuccuss(object.getString("exp"), true);
				}
				else
				{
					view.onFailed(obj.getString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				view.onFailed(msg);
				LogUtils.e("praiseArtical-failed->" + msg);
			}
		});
	}

}
