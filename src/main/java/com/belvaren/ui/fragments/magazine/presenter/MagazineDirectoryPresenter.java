/*
 * Loads the directory of one magazine, identified by the pid given at construction, and hands the
 * parsed ZJMA_MagazineItemBean list to an IMagazineDirectoryView. Each getInfo call first cancels
 * any request still pending, so an older request does not keep running alongside the new one.
 */
package com.belvaren.ui.fragments.magazine.presenter;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineItemBean;
import com.belvaren.ui.fragments.magazine.view.IMagazineDirectoryView;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class MagazineDirectoryPresenter extends AbPresenter
{
	private HttpHandler<String> handler;
	private IMagazineDirectoryView view;
	private String pid;

	public MagazineDirectoryPresenter(IMagazineDirectoryView view, String pid)
	{
		this.view = view;
		this.pid = pid;
	}

	@Override
	public void getInfo(final boolean isRefresh)
	{
		LogUtils.i("getInfo");
		onDestry();
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("api", "periodical_dir");
		params.addBodyParameter("pid", pid);
		handler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-b.example/shenzhen/api.php?s=/Magazine/api", params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogUtils.i("MagazineCover-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj == null)
				{
					view.onFailed("null");
					return;
				}
				// This API marks success with the string field "s" equal to "0", while the praise
				// and stat endpoints check an integer code of 200.
				String code = obj.getString("s");
				if ("0".equals(code))
				{
					String data = obj.getString("data");
					List<ZJMA_MagazineItemBean> list = FjsonUtil.parseArray(data, ZJMA_MagazineItemBean.class);
					// If data does not parse into a list, nothing is reported to the view: neither
					// success nor failure.
					if (list != null)
					{
						// isRefresh is passed through unchanged, because this presenter keeps no
						// paging state of its own.
						view.onSuccuss(list, isRefresh);
					}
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
			}
		});
	}

	@Override
	public void onDestry()
	{
		if (handler != null && (handler.getState() == HttpHandler.State.LOADING || handler.getState() == HttpHandler.State.STARTED || handler.getState() == HttpHandler.State.WAITING))
		{
			handler.cancel();
		}
	}

}
