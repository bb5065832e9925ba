/*
 * Writes a 市民来信 letter after the notice was agreed to: title and content are posted with the
 * user's uid and siteid 1 (as the query page sends them); success closes the page.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The letter form is built in code: two fields and a submit button in a vertical layout. Nothing
 * is sent until the button runs send().
 */
public class Sjxx_WriteActivity extends MBaseActivity {
    EditText title;
    EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new EditText(this);
        title.setHint("标题");
        content = new EditText(this);
        content.setHint("内容");
        Button send = new Button(this);
        send.setText("提交");
        root.addView(title);
        root.addView(content);
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    void send() {
        // If either field is empty, a toast shows and no request is sent.
        if (title.getText().length() == 0 || content.getText().length() == 0) {
            TUtils.toast("请填写标题和内容");
            return;
        }
        // Base parameters come from RequestParamsUtils.getParamsNew, and the letter's own fields
        // are added to them.
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("title", title.getText().toString());
        params.addBodyParameter("content", content.getText().toString());
        // The letter is posted with the activity's httpUtils client, and its callbacks decide
        // whether the page stays open.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://news.example/jhxtapi//api.php?s=Sjxx/sendEmail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // A reply that doesn't parse, or that carries any code other than 200,
                        // counts as a failure. getString gives the code as text, so a numeric 200
                        // also matches.
                        if (obj != null && "200".equals(obj.getString("code"))) {
                            TUtils.toast("提交成功");
                            // Only success closes the page. On either failure toast, the typed
                            // letter stays for another try.
                            finish();
                        } else {
                            TUtils.toast("提交失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure shows the connection toast, and the page stays open.
                        TUtils.toast("网络连接中断");
                    }
                });
    }
}
