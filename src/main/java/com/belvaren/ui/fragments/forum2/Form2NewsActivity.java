/*
 * Shows the thread list of one forum section. The section object passed in the fmb extra supplies
 * the title text and the fid argument for an embedded Forum2DetailListFragment. The title bar's
 * comment area opens the new-post screen for that same fid.
 */
package com.belvaren.ui.fragments.forum2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.ForumListItem2;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Form2NewsActivity extends MBaseActivity {
    private ForumListItem2  fmb;
    @ViewInject(R.id.news_detail_title_content)
    private TextView news_detail_title_content;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newform_main_layout);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        if (intent != null) {
            // fmb is kept in a field because comment() needs its fid after onCreate; the extra
            // must be present, since getTitle is called on it directly.
            fmb = (ForumListItem2) intent.getSerializableExtra("fmb");
            news_detail_title_content.setText(fmb.getTitle());
            Bundle bundle = new Bundle();
            bundle.putString("fid", fmb.getFid());
            Forum2DetailListFragment wfm = new Forum2DetailListFragment();
            wfm.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.newsforumlist_fm, wfm).commit();
        }
    }

    @OnClick(R.id.stitle_ll_back) private void goback(View view) {
        onBackPressed();
    }


    @OnClick(R.id.newsdetails_title_pl) private void comment(View view) {
        // fmb stays null when onCreate got no intent, and in that case the tap does nothing.
        if (fmb != null) {
            Intent intent = new Intent(this, ReleaseCardActivity.class);
            intent.putExtra("fid", fmb.getFid());
            startActivity(intent);
            AAnim.startScreen(this);
        }
    }
}
