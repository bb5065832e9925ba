/*
 * Points (积分) for what a signed-in user does in the app: opening the app, opening a push,
 * reading, praising, commenting and subscribing. Each action is reported to the points service
 * with where it happened (from) and the item's id; a logged-out user earns nothing, so nothing is
 * sent. When the service books the points, an UpdateMyScoreEvent lets the user centre refresh
 * the total. The reply is otherwise ignored: earning points never blocks the action itself.
 */
package com.belvaren.utils;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.event.UpdateMyScoreEvent;
import com.belvaren.ui.App;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class INTEGRATION {

    private static final String URL = "https://service.example/money/gmrmpoints/gmugc.php?s=/Pbuser/addScore";
    private static INTEGRATION instance;

    public static synchronized INTEGRATION getInstance() {
        if (instance == null) {
            instance = new INTEGRATION();
        }
        return instance;
    }

    public void openApp(String from) {
        report("openApp", from, "");
    }

    /** enabled: whether the user lets the app show notifications. */
    public void openPush(String from, boolean enabled) {
        report("openPush", from, enabled ? "1" : "0");
    }

    public void read(String from, String nid) {
        report("read", from, nid);
    }

    /** Praise of a news item. */
    public void praise(String from, String nid) {
        report("praise", from, nid);
    }

    /** Praise of a community (民心桥) post. */
    public void praise2(String from, String tid) {
        report("praise2", from, tid);
    }

    public void comment(String from, String nid) {
        report("comment", from, nid);
    }

    public void subscribe(String from, String did) {
        report("subscribe", from, did);
    }

    private void report(String action, String from, String id) {
        if (SPUtil.getInstance().getUser() == null) {
            return;
        }
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("action", action);
        params.addBodyParameter("from", from);
        params.addBodyParameter("id", id == null ? "" : id);
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(App.getInstance()));
        MD5.addSignDecrepted(params, RequestParamsUtils.getParamsSize());
        new HttpUtils().send(HttpMethod.POST, URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = FjsonUtil.parseObject(result);
                if (json != null && "200".equals(json.getString("code"))) {
                    EventBus.getDefault().post(new UpdateMyScoreEvent());
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }
}
