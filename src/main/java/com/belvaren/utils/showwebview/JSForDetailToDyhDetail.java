/*
 * Bridges a web page to a native detail screen. The page calls goForMediaList with an id, and the
 * object posts that id to a writer-info endpoint along with the current user and device id. When
 * the reply parses, it opens DingYueHaoDetailActivity carrying the result. The bean field holds
 * the id between the JavaScript call and the request, and is then replaced by the server's data.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class JSForDetailToDyhDetail {

    private Activity activity;
    protected HttpUtils httpUtils;
    /**
     * Shared across calls, so a second JavaScript call made before the first reply arrives
     * overwrites the did.
     */
    private DingYueHaoBean bean;


    public JSForDetailToDyhDetail(Activity activity) {
        this.activity = activity;
        httpUtils = new HttpUtils();
        bean = new DingYueHaoBean();
    }


    /**
     * Only did is used and tid is ignored. WebView invokes this on its JavaScript bridge thread,
     * not the main thread.
     */
    @JavascriptInterface
    public void goForMediaList(String did, String tid) {
        bean.setDid(did);
        getDyhBean();
    }

    private void getDyhBean() {
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", bean.getDid());
        LogUtils.i("did-->" + bean.getDid());
        // nowuid is sent only when a user is stored, so an anonymous request carries just uid and
        // device.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("nowuid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getDYHBean-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // A reply that fails to parse, or that has no usable data object, ends silently
                // and opens no screen.
                if (obj != null) {
                    DingYueHaoBean data = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
                    if (data == null) {
                        return;
                    }
                    bean = data;
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(activity, DingYueHaoDetailActivity.class);
                    activity.startActivity(intent);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged, and the page gets no callback.
                LogUtils.e("DYHBean get error");
            }
        });
    }

}
