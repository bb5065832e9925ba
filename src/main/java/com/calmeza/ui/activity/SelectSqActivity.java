/*
 * Builds one SqOfJdFragment per index from list through the Methods callback and sets a
 * select-community title.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;

import com.belvaren.ui.fragments.SqOfJdFragment;

public class SelectSqActivity extends SqjdBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set while the base class's onCreate
        // runs.
        methods = new Methods() {
            @Override
            public SqOfJdFragment setup_change(int index) {
                return SqOfJdFragment.newInstance(index, list.get(index));
            }

        };
        super.onCreate(savedInstanceState);
        sq_title.setText("选择社区");
    }
}
