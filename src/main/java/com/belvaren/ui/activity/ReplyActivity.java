/*
 * The reply input: posts a comment, or a reply when the ReplayBean ("replay") names a comment's
 * cid, on the item it names (Comment/setComment), tells the open lists to refresh and closes.
 * An empty text is refused.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own click listener for both buttons; any click other than cancel is treated
 * as send.
 */
public class ReplyActivity extends MBaseActivity implements View.OnClickListener {
    private EditText content;
    private ReplayBean replay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_pop_layout);
        // Callers must pass "replay": onClick reads its fields without a null check.
        replay = (ReplayBean) getIntent().getSerializableExtra("replay");
        content = (EditText) findViewById(R.id.zq_reply_et_content);
        findViewById(R.id.zq_reply_tv_cancle).setOnClickListener(this);
        findViewById(R.id.zq_reply_tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zq_reply_tv_cancle) {
            // Cancel closes the screen without any request.
            finish();
            return;
        }
        String text = content.getText().toString();
        // Empty text is refused with a toast before the dialog or any request.
        if (StringUtils.isEmpty(text)) {
            TUtils.toast("输入内容不能为空");
            return;
        }
        // The dialog opens before the request and is dismissed in both callbacks.
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", replay.getUid());
        params.addBodyParameter("nid", replay.getNid());
        params.addBodyParameter("tid", replay.getTid());
        // The item type sent to the server is the bean's rtype.
        params.addBodyParameter("type", replay.getRtype());
        params.addBodyParameter("content", text);
        // cid goes only with a non-empty value: with it the post is a reply to that comment,
        // without it a new comment.
        if (!TextUtils.isEmpty(replay.getCid())) {
            params.addBodyParameter("cid", replay.getCid());
        }
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Comment/setComment", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        disMissDialog();
                        JSONObject obj = FjsonUtil.parseObject(info.result);
                        // Success needs JSON with code 200. Any other code, or a body that does
                        // not parse (obj null), shows the failure toast and keeps the screen open,
                        // text included, for another try.
                        if (obj != null && obj.getIntValue("code") == 200) {
                            TUtils.toast("评论成功，待审核通过");
                            // The refresh event goes on the de.greenrobot bus before finish, so
                            // open comment lists reload.
                            CommentRefreshEvent event = new CommentRefreshEvent();
                            event.setRefresh(true);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            TUtils.toast("评论失败！");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // On a network failure the dialog closes and the typed text stays for
                        // another try.
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }
                });
    }
}
