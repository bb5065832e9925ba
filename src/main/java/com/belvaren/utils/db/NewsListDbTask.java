/*
 * The news-list database (NewsBeanDB rows, with the read flag the lists set) for list screens.
 */
package com.belvaren.utils.db;

import android.content.Context;

import com.belvaren.utils.DBHelper;

import org.xutils.DbManager;

public class NewsListDbTask {

    private static NewsListDbTask instance;
    private final DbManager newsListDb;

    public NewsListDbTask(Context context) {
        newsListDb = DBHelper.getInstance(context).getNewsListDbManager();
    }

    public static synchronized NewsListDbTask getInstance(Context context) {
        if (instance == null) {
            instance = new NewsListDbTask(context.getApplicationContext());
        }
        return instance;
    }
}
