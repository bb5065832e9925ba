/*
 * The content router: opens the screen an item's type names. Headline items open their author's
 * account page (fetched by Writer/writerInfo); otherwise rtype 1, 5 and 6 open the article, 2 the
 * album, 3 the H5 news page, 4 the topic, 7 the H5 page its h5type names (1 live, 2 vote, which
 * needs a signed-in user, 3 campaign page, else the H5 news page), anything else the item's url.
 * Community posts (UGCitemClick) open the post detail.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MyHuodongActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.VoteActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.modle.UGCBean;
import com.calmeza.ui.activity.UGCDetailActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Static routing with no state. Every route starts its screen with startActivityForResult and
 * request code 0, followed by AAnim.ActivityStartAnimation, so the calling activity gets its
 * result callback with code 0.
 */
public class ItemClickUtils {

    public static void itemClick(NewsBean nb, Activity activity) {
        // The headline check comes first and returns at once: a headline routes by its celebrityid
        // whatever its rtype, and its screen opens only later, when the network reply arrives.
        if ("1".equals(nb.getIsHeadLine())) {
            getDyhBean(nb.getCelebrityid(), activity);
            return;
        }
        Intent intent = new Intent();
        // These extras go with every non-headline route: the whole bean as "newbean", "from" as
        // "newsitem", and the tid.
        intent.putExtra("newbean", nb);
        intent.putExtra("from", "newsitem");
        intent.putExtra("tid", nb.getTid());
        String rtype = nb.getRtype();
        // rtype is compared as a string, so a null or unknown value (say "8") falls to the final
        // branch and opens newsurl in WebViewActivity; for example, "5" opens
        // XF_NewsHtmlDetailActivity2.
        if ("1".equals(rtype) || "5".equals(rtype) || "6".equals(rtype)) {
            intent.setClass(activity, XF_NewsHtmlDetailActivity2.class);
        } else if ("2".equals(rtype)) {
            // Only the album route adds did.
            intent.putExtra("did", nb.getDid());
            intent.setClass(activity, NewsAlbumActivity.class);
        } else if ("3".equals(rtype)) {
            intent.setClass(activity, HtmlActivity.class);
        } else if ("4".equals(rtype)) {
            intent.setClass(activity, ZhuanTiActivityNew.class);
        } else if ("7".equals(rtype)) {
            String h5type = nb.getH5type();
            if ("1".equals(h5type)) {
                intent.putExtra("url", nb.getNewsurl());
                intent.setClass(activity, WebViewActivityForZhibo.class);
            } else if ("2".equals(h5type)) {
                // "gotoVote" is set before the login check, so the intent carries it to
                // LoginActivity as well; "fromAct" is added only when a user is signed in.
                intent.putExtra("gotoVote", "others");
                if (SPUtil.getInstance().getUser() == null) {
                    intent.setClass(activity, LoginActivity.class);
                } else {
                    intent.putExtra("fromAct", "others");
                    intent.setClass(activity, VoteActivity.class);
                }
            } else if ("3".equals(h5type)) {
                intent.putExtra("url", nb.getNewsurl());
                intent.setClass(activity, MyHuodongActivity.class);
            } else {
                intent.setClass(activity, HtmlActivity.class);
            }
        } else {
            intent.putExtra("url", nb.getNewsurl());
            intent.setClass(activity, WebViewActivity.class);
        }
        activity.startActivityForResult(intent, 0);
        AAnim.ActivityStartAnimation(activity);
    }

    /** 社区帖子：打开帖子详情 */
    public static void UGCitemClick(UGCBean bean, Activity activity) {
        Intent intent = new Intent(activity, UGCDetailActivity.class);
        intent.putExtra("newbean", bean);
        intent.putExtra("from", "newsitem");
        activity.startActivityForResult(intent, 0);
        AAnim.ActivityStartAnimation(activity);
    }

    /** 头条：取作者的订阅号信息，打开订阅号详情 */
    private static void getDyhBean(String uid, final Activity activity) {
        // The 3 given to addSignDecrepted is the number of leading parameters left out of the
        // sign. It must match how many parameters getParamsNew puts first, or uid, nowuid and
        // device shift in or out of the signature.
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", uid);
        // nowuid is sent only when someone is signed in, so a logged-out request carries just uid
        // and device.
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("nowuid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        MD5.addSignDecrepted(params, 3);
        new HttpUtils().send(HttpMethod.POST, "https://api.newsapp.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = FjsonUtil.parseObject(result);
                        // An unparsable reply, any code other than 200, or an activity already
                        // destroyed all end here with nothing shown. The activity check matters
                        // because the reply can arrive after the user has left the screen.
                        if (jsonObject == null || jsonObject.getIntValue("code") != 200 || CommonUtils.isDestroy(activity)) {
                            return;
                        }
                        // FjsonUtil gives null for a missing or malformed "data", and that null is
                        // still put as the "bean" extra.
                        DingYueHaoBean dyhbean = FjsonUtil.parseObject(jsonObject.getString("data"), DingYueHaoBean.class);
                        Intent intent = new Intent();
                        intent.putExtra("bean", dyhbean);
                        intent.setClass(activity, DingYueHaoDetailActivity.class);
                        activity.startActivityForResult(intent, 0);
                        AAnim.ActivityStartAnimation(activity);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed request is only logged; the tap then does nothing visible.
                        LogUtil.e("DYHBean get error");
                    }
                });
    }
}
