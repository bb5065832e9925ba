/*
 * Loads magazine covers page by page, fifteen per request, and hands each parsed ZJMA_MagazineBean
 * list to an IMagazineJazzyCoverView. page is shared across calls: a refresh resets it to 1, and a
 * non-refresh call advances it before sending. Each failure path of a non-refresh call steps page
 * back, so the same page is asked for next time. Starting a new request first cancels any request
 * still pending.
 */
package com.belvaren.ui.fragments.magazine.presenter;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineBean;
import com.belvaren.ui.fragments.magazine.view.IMagazineJazzyCoverView;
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

public class MagazineJazzyCoverPresenter extends AbPresenter
{
	private IMagazineJazzyCoverView view;
	private HttpHandler<String> handle;
	private static final int pageSize = 15;
	/**
	 * Holds the page index sent as pageIndex; it starts at 1 and only getInfo and its callbacks
	 * change it.
	 */
	private int page = 1;

	public MagazineJazzyCoverPresenter(IMagazineJazzyCoverView view)
	{
		this.view = view;
	}

	@Override
	public void getInfo(final boolean isRefresh)
	{
		LogUtils.i("getInfo");
		onDestry();
		if (isRefresh)
		{
			page = 1;
		}
		else
		{
			// For example, after a refresh page is 1, so this call sends pageIndex 2; if it fails,
			// page returns to 1 and the next call asks for 2 again.
			page++;
		}
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("api", "periodical_cover");
		params.addBodyParameter("pageIndex", "" + page);
		params.addBodyParameter("displayNumber", "" + pageSize);
		handle = httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-b.example/shenzhen/api.php?s=/Magazine/api", params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogUtils.i("MagazineCover-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj == null)
				{
					if (!isRefresh) page--;
					view.onFailed("null");
					return;
				}
				String code = obj.getString("s");
				if ("0".equals(code))
				{
					String data = obj.getString("data");
					List<ZJMA_MagazineBean> list = FjsonUtil.parseArray(data, ZJMA_MagazineBean.class);
					// A list that fails to parse is reported as neither success nor failure, and
					// page keeps its advanced value.
					if (list != null)
					{
						view.onSuccuss(list, isRefresh);
					}
				}
				else
				{
					if (!isRefresh) page--;
					view.onFailed(obj.getString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				LogUtils.i("onFailure");
				if (!isRefresh) page--;
				view.onFailed(msg);
			}
		});
	}

	@Override
	public void onDestry()
	{
		if (handle != null && (handle.getState() == HttpHandler.State.LOADING || handle.getState() == HttpHandler.State.STARTED || handle.getState() == HttpHandler.State.WAITING))
		{
			handle.cancel();
		}
	}

}
