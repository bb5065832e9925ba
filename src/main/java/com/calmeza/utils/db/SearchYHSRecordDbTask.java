/*
 * Wraps the search-record database from DBHelper to read, add and delete search keywords. Database
 * errors are printed instead of thrown.
 */
package com.calmeza.utils.db;

import android.content.Context;

import com.belvaren.modle.db.SearchRecordDB;
import com.belvaren.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 关键字记录
 */
public class SearchYHSRecordDbTask {

    private DbManager searchYHSRecordDbUtils;

    public SearchYHSRecordDbTask(Context context) {
        searchYHSRecordDbUtils = DBHelper.getInstance(context).getSearchYHSRecordDbManager();
    }


    /**
     * Returns null when the query returns null. If a DbException is thrown, it returns whatever
     * was collected so far, which may be empty.
     */
    public List<String> findALL() {
        List<String> list = new ArrayList<>();
        try {
            List<SearchRecordDB> dblist = searchYHSRecordDbUtils.findAll(SearchRecordDB.class);
            if (dblist == null) {
                return null;
            }
            for (SearchRecordDB db : dblist) {
                list.add(db.getKeyword());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteKeyword(String keyword) {
        try {
            searchYHSRecordDbUtils.delete(SearchRecordDB.class, WhereBuilder.b("keyword", "=", keyword));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            searchYHSRecordDbUtils.delete(SearchRecordDB.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes any row with the same keyword before saving, so each keyword is stored once. If the
     * delete throws, the save is skipped as well.
     */
    public void addKeyword(String keyword) {
        SearchRecordDB db = new SearchRecordDB(keyword);
        try {
            searchYHSRecordDbUtils.delete(SearchRecordDB.class, WhereBuilder.b("keyword", "=", keyword));
            searchYHSRecordDbUtils.save(db);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
