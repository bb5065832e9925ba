/*
 * The settings screen's "about us": the app's name and version.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.valnevo.R;

/**
 * The version line shows app_name, then " V", then App's version name.
 */
public class AboutUsActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.stitle_tv_content)).setText("关于我们");
        ((TextView) findViewById(R.id.aboutus_version)).setText(getString(R.string.app_name) + " V" + App.getInstance().getVersionName());
        // The back arrow goes through MBaseActivity.finish, which unregisters from EventBus and
        // plays the closing animation.
        findViewById(R.id.stitle_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
