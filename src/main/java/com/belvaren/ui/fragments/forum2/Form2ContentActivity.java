/*
 * Shows one forum thread. onCreate reads the thread id from the launching intent, builds the
 * thread page address from it, and hands that address to an embedded WebviewFragment. The title
 * bar's comment area either sends the user to log in or opens the comment editor for the same
 * thread.
 */
package com.belvaren.ui.fragments.forum2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valnevo.R;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.ui.fragments.WebviewFragment;
import com.belvaren.utils.AAnim;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 论坛帖子详情
 */
public class Form2ContentActivity extends MBaseActivity {

    private WebviewFragment wvFm;

    private String tid;

    @ViewInject(R.id.newsdetails_title_pl)
    private LinearLayout newsdetails_title_pl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum2_content_layout);
        ViewUtils.inject(this);
        // The id is kept in a field because onClick later forwards the same value to the comment
        // screen; without the extra, the concatenation below ends the address with the text null.
        tid = getIntent().getStringExtra("tid");
        String defUrl = "http://forum.example/hzpd/index.php?m=forum&c=forumThread&a=viewThread&tid=" + tid;
        // Only a logged-in user gets a token parameter; anonymous visitors load the bare thread
        // address.
        if (spu.getUser() != null) {
            defUrl = defUrl + "&token=" + spu.getUser().getToken();
        }
        // 日志中隐藏 token
        LogUtils.i("url---哈哈>" + defUrl.replaceAll("&token=[^&]*", "&token=***"));
        Bundle bundle = new Bundle();
        bundle.putString("url", defUrl);
        wvFm = new WebviewFragment();
        wvFm.setArguments(bundle);
        // replace swaps out any fragment already in the container, so a recreated activity shows
        // one web view rather than stacking them.
        fm.beginTransaction().replace(R.id.forum2_content_fm, wvFm).commit();
    }


    @OnClick({R.id.newsdetails_title_pl, R.id.stitle_ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newsdetails_title_pl:
                // With no stored user, the comment bar opens the login screen instead of the
                // editor.
                if (spu.getUser() == null) {
                    Intent intent = new Intent();
                    intent.setClass(Form2ContentActivity.this, LoginActivity.class);
                    startActivity(intent);
                    AAnim.ActivityStartAnimation(activity);
                } else {
                    Intent in = new Intent(activity, ReleaseCommentActivity.class);
                    in.putExtra("tid", tid);
                    startActivity(in);
                    AAnim.ActivityStartAnimation(activity);
                }
                break;
            case R.id.stitle_ll_back:
                onBackPressed();
                break;
        }
    }
}
