/*
 * Lets a logged-in user change their nickname. The submit button posts the trimmed text with the
 * user's id, and the activity closes shortly after the server accepts it.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeNickNameActivity extends BaseActivity {

    @ViewInject(R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(R.id.edit_nick)
    private EditText edit_nick;
    @ViewInject(R.id.submit_button)
    private Button submit_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changenickname);
        x.view().inject(this);
    }

    /**
     * xUtils routes clicks on both injected views here: back closes the screen, and submit sends
     * the request.
     */
    @Event({R.id.back_iv, R.id.submit_button})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_button:

                submitNickName();
                break;
        }
    }

    /**
     * The nickname is only trimmed, with no client-side check, so an empty field is submitted as
     * an empty string. The uid comes from the stored user, so SPUtil must hold a logged-in user.
     */
    private void submitNickName() {
        //提交修改昵称
        RequestParams params = new RequestParams("https://api.portal.example/jhxtapi//api.php?s=/Nickname/updateNickname");
        params.addBodyParameter("new_nickname", edit_nick.getText().toString().trim());
        params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUcenterid());
        MD5.addSignDecrepted(params, 0);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(String error) {
                TUtils.toast(error);

            }

            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = FjsonUtil.parseObject(data);
                if (jsonObject != null) {
                    // code is compared as a string, so only "200" counts as success. The server's
                    // msg is toasted either way, and an unparseable reply shows nothing.
                    if ("200".equals(jsonObject.getString("code"))) {
                        TUtils.toast(jsonObject.getString("msg"));
                        // On success the screen closes 500 ms later, after the toast has appeared,
                        // rather than immediately.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        TUtils.toast(jsonObject.getString("msg"));
                    }
                }
            }
        });
    }
}
