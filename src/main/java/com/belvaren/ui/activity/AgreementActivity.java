/*
 * Shows the user agreement that the registration and phone binding screens link to.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnevo.R;

/**
 * Only the title is set in code; the agreement text comes from the layout.
 */
public class AgreementActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ((TextView) findViewById(R.id.stitle_tv_content)).setText("用户协议");
        // The back arrow closes the screen through MBaseActivity.finish, so the EventBus
        // unregister and the closing animation happen.
        findViewById(R.id.stitle_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
