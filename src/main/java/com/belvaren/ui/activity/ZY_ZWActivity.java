/*
 * Loads one service section's second-level data and shows it as two screens in one fragment
 * container. The "nid" extra is posted to the second-list endpoint. A successful reply stores the
 * channel list and the picture value, then puts an image fragment in the container. Calling
 * toZWChannelFragment later swaps in the channel list fragment with the stored channels. That
 * switch only has data after the request has succeeded.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.modle.ZY_ZWChannelBean;
import com.belvaren.ui.fragments.ZY_ZWChannelFragment;
import com.belvaren.ui.fragments.ZY_ZwImgFragment;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * 政务服务 二级栏目
 */

public class ZY_ZWActivity extends SBaseActivity {

    /**
     * Read from the "nid" intent extra and sent as the request's "nid" body parameter.
     */
    private String nid;
    /**
     * Taken from the reply's data "pic" field and passed to the image fragment under the key
     * "pic".
     */
    private String pic;
    /**
     * Parsed from the reply's data "second" array. It stays null until a reply with code 200
     * arrives, and toZWChannelFragment passes whatever it holds at that moment.
     */
    private ArrayList<ZY_ZWChannelBean> channelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_zwactivity_layout);
        ViewUtils.inject(this);
        init();
    }

    /**
     * The request is sent only when an intent is present. A missing "nid" extra still sends the
     * request, with whatever getStringExtra returned.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            nid = intent.getStringExtra("nid");
            getInfoFromServer();
        }
    }

    /**
     * Only a reply with code 200 changes state and shows a fragment. An unparsable body or a
     * transport failure shows the generic server-error toast, and any other code shows the
     * server's "msg" text.
     */
    private void getInfoFromServer() {
        LogUtils.i("nid-->"+nid);
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("nid", nid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app2.newsapp.example/shenzhen/api.php?s=/Subject/getSecondList", params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.i("getInfoFromServer-->"+json);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        JSONObject object = obj.getJSONObject("data");
                        // The channel list is set before toImgFragment runs, so a switch to the
                        // list from the image screen already has data.
                        channelList = (ArrayList<ZY_ZWChannelBean>)FjsonUtil.parseArray(object.getString("second"),ZY_ZWChannelBean.class);
                        pic = object.getString("pic");
                        toImgFragment();
                    } else {
                        TUtils.toast(obj.getString("msg"));
                    }
                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("服务器错误");
            }
        });
    }

    /**
     * Replaces whatever is in the container, with no animation, by an image fragment whose
     * arguments carry only "pic".
     */
    private void toImgFragment() {
        ZY_ZwImgFragment zwimgFm = new ZY_ZwImgFragment();
        Bundle args = new Bundle();
        args.putString("pic",pic);
        zwimgFm.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.zy_zwactivity_fm,zwimgFm);
        ft.commit();
    }

    /**
     * 切换到list
     */
    public void toZWChannelFragment() {
        ZY_ZWChannelFragment zwChannelFm = new ZY_ZWChannelFragment();
        Bundle args = new Bundle();
        // Stored under the "channel" key; before a successful reply this is null.
        args.putParcelableArrayList("channel",channelList);
        zwChannelFm.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        // Must be set before replace, because custom animations apply only to operations added
        // after them in the same transaction.
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        ft.replace(R.id.zy_zwactivity_fm,zwChannelFm);
        ft.commit();
    }

}
