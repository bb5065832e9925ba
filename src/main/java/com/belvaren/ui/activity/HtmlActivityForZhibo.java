/*
 * A media account's live page (读特) from the media strips of the feed: the account's page
 * (newsurl of the MTQBean in "bean") in the H5 page's web view, with back going through the page
 * history.
 */
package com.belvaren.ui.activity;

import com.belvaren.modle.MTQBean;

public class HtmlActivityForZhibo extends HtmlActivity {

    @Override
    protected String pageUrl() {
        MTQBean bean = (MTQBean) getIntent().getSerializableExtra("bean");
        return bean == null ? null : bean.getNewsurl();
    }
}
