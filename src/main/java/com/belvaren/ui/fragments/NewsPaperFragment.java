/*
 * Fetches a list of newspapers from the server and shows them in a grid, where tapping one opens
 * BaozhiActivity with its link and name. getData posts siteid 1, parses the reply with FjsonUtil
 * and passes it to setData, which binds a new NewPaperAdapter when the code is 200. Data loads
 * when the view is created and again each time the fragment becomes visible after being hidden.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.NewPaperAdapter;
import com.belvaren.modle.FuwuItem;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class NewsPaperFragment extends BaseFragment {
    private GridView newspapergv;
    private NewPaperAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newspaperlist, container, false);
        newspapergv = (GridView) view.findViewById(R.id.newspapergv);
        // Turns off the overscroll glow and bounce at the grid's edges.
        newspapergv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        newspapergv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("npurl", ((FuwuItem) adapter.getItem(position)).getLink());
                intent.putExtra("title", ((FuwuItem) adapter.getItem(position)).getName());
                intent.putExtra("showsharelogo", true);
                intent.setClass(activity, BaozhiActivity.class);
                startActivity(intent);
            }
        });
        getData();
        return view;
    }


    private void getData() {
        LogUtils.e("getNewsPaperList");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/DataPaper/paperList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getList" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // A null result means the body could not be parsed. In that case the existing
                // adapter is refreshed unchanged and a server-error toast is shown.
                if (obj != null) {
                    setData(obj);
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("failed msg-->" + msg);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches on every show, and each successful reply replaces the adapter rather than
        // updating the existing one.
        if (!hidden) {
            getData();
        }
    }

    private void setData(JSONObject obj) {
        // Code 200 carries the item array in data. Code 209 means no data and leaves the grid as
        // it is. Any other code shows the server's msg.
        switch (obj.getIntValue("code")) {
            case 200:
                List<FuwuItem> list = FjsonUtil.parseArray(obj.getString("data"), FuwuItem.class);
                adapter = new NewPaperAdapter(list, activity);
                newspapergv.setAdapter(adapter);
                break;
            case 209:
                LogUtils.e("无数据");
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }
}
