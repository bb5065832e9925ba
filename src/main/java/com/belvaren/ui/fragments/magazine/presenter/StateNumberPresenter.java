/*
 * Fetches the stat counts for one magazine article and passes the matching CommentsCountBean to an
 * IStateNumView. The request sends the article id as nids, and the reply's data array is searched
 * for the entry whose nid equals that id. Unlike the other presenters it does not extend
 * AbPresenter and holds its own HttpUtils, but onDestry cancels a pending request in the same way.
 */
package com.belvaren.ui.fragments.magazine.presenter;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.ui.fragments.magazine.view.IStateNumView;
import com.belvaren.utils.Constant;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class StateNumberPresenter
{
	private HttpUtils httpUtils = new HttpUtils();
	private IStateNumView view;
	private HttpHandler<String> handler;
	private String id;

	public StateNumberPresenter(IStateNumView view, String id)
	{
		this.view = view;
		this.id = id;
	}

	public void getStateNum()
	{
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("type", Constant.TYPE.MagazineA.toString());
		params.addBodyParameter("nids", id);
		// The request is stored so onDestry can cancel it, and calling again replaces the
		// reference.
		handler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-a.example/jhxtapi//api.php?s=/Stat/getStat", params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogUtils.i("loginSubmit-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj == null)
				{
					view.onFailed("null");
					return;
				}
				int code = obj.getIntValue("code");
				if (200 == code)
				{
					String data = obj.getString("data");
					List<CommentsCountBean> li = JSONObject.parseArray(data, CommentsCountBean.class);
					if (li != null)
					{
						for (CommentsCountBean cc : li)
						{
							// id is the constructor argument and must not be null, because equals
							// is called on it.
							if (id.equals(cc.getNid()))
							{
								// The first matching entry wins, and returning here also skips the
								// onFailed call below.
								view.onSuccess(cc);
								return;
							}
						}
					}
				}
				// Reached for a non-200 code, a data field that does not parse, or a list with no
				// entry whose nid matches; the message is whatever "msg" the reply carries.
				view.onFailed(obj.getString("msg"));
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				view.onFailed(msg);
			}
		});
	}

	public void onDestry()
	{
		if (handler != null && (handler.getState() == HttpHandler.State.LOADING || handler.getState() == HttpHandler.State.STARTED || handler.getState() == HttpHandler.State.WAITING))
		{
			handler.cancel();
		}
	}
}
