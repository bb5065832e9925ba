/*
 * The comments page of the magazine (MagazineActivity's third page): setBean names the item (nid,
 * rtype) whose comments Comment/getCommentList2 lists, shown with CommentAdapter.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * setBean must be called after onCreateView: the reply is written into adapter, which only exists
 * once the view has been built.
 */
public class XF_NewsCommentsFragment extends BaseFragment {
    /**
     * Created in onCreateView; each setBean reply is handed to it.
     */
    private CommentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is a bare ListView built in code, with no layout file.
        ListView listView = new ListView(inflater.getContext());
        adapter = new CommentAdapter(activity, 0);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Asks for the first page only, 20 comments, for the bean's nid. Its rtype is sent as "type".
     */
    public void setBean(ReplayBean bean) {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("nid", bean.getNid());
        params.addBodyParameter("type", bean.getRtype());
        params.addBodyParameter("Page", "1");
        params.addBodyParameter("PageSize", "20");
        params.addBodyParameter("siteid", "1");
        // The request runs asynchronously; the list changes only when onSuccess runs later.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://comments.example/jhxtapi//api.php?s=/Comment/getCommentList2", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // The list stays null unless the reply parses and its code is 200. Only then is
                // "data" read as an array of CommentBean.
                List<CommentBean> list = obj != null && obj.getIntValue("code") == 200
                        ? FjsonUtil.parseArray(obj.getString("data"), CommentBean.class) : null;
                // An unparsable or non-200 reply still reaches appendData, with null.
                adapter.appendData(list, true);
                adapter.notifyDataSetChanged();
            }

            // A failed request leaves the list exactly as it was.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
