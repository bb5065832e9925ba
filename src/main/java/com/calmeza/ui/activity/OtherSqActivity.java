/*
 * Opens the shared community screen with the title 其他社区, building one SqOfJdFragment per page.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;

import com.belvaren.ui.fragments.SqOfJdFragment;

/**
 * 其他社区
 */
public class OtherSqActivity extends SqjdBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set while the base onCreate runs; each
        // page gets its position, that entry of list, and 2.
        methods = new Methods() {
            @Override
            public SqOfJdFragment setup_change(int position) {
                return SqOfJdFragment.newInstance(position, OtherSqActivity.this.list.get(position), 2);
            }
        };
        super.onCreate(savedInstanceState);
        sq_title.setText("其他社区");
    }
}
