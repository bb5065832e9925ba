/*
 * Shows the community tab screen with "更新社区" as its title, building each tab's fragment from its
 * list entry and the mode value 1.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;

import com.belvaren.ui.fragments.SqOfJdFragment;

public class UpdateSqActivity extends SqjdBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // methods is assigned before super.onCreate because the base onCreate starts the tab load,
        // and setup relies on methods being set.
        methods = new Methods() {
            @Override
            public SqOfJdFragment setup_change(int i) {
                return SqOfJdFragment.newInstance(i, list.get(i) , 1);
            }
        };
        super.onCreate( savedInstanceState);
        // The title is set after super.onCreate, because the views are injected there.
        sq_title.setText("更新社区");
    }
}
