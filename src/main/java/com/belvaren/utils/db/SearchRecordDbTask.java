/*
 * Keeps a search history of keywords in the SearchRecordDB table through a DbUtils handle from
 * DBHelper. Adding a keyword first deletes any equal keyword, so re-adding one does not create a
 * duplicate row. DbExceptions are printed and ignored.
 */
package com.belvaren.utils.db;

import android.content.Context;

import com.belvaren.modle.db.SearchRecordDB;
import com.belvaren.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordDbTask {
	private DbUtils searchRecordDbUtils;

	public SearchRecordDbTask(Context context) {
		this.searchRecordDbUtils = DBHelper.getInstance(context)
				.getSearchRecorDbUtils();
	}
	

	/**
	 * No order is given, so keywords come back in table order. The result is null if the query
	 * returns null.
	 */
	public List<String> findALL() {
		List<String> searchRecordList = new ArrayList<String>();

		try {
			List<SearchRecordDB> list = searchRecordDbUtils
					.findAll(SearchRecordDB.class);

			if (list == null) {
				return null;
			}
			for (SearchRecordDB searchRecordDB : list) {
				searchRecordList.add(searchRecordDB.getKeyword());
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		return searchRecordList;
	}
	
	
	public void deleteKeyword(String str) {
		try {
			// Removes every row whose keyword equals str exactly.
			searchRecordDbUtils.delete(SearchRecordDB.class, WhereBuilder.b(
					"keyword", "=", str));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll() {
		try {
			searchRecordDbUtils.deleteAll(SearchRecordDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void addKeyword(String str) {
		SearchRecordDB searchRecordDB = new SearchRecordDB(str);
		try {
			//更新，如果存在则删除重新添加
			searchRecordDbUtils.delete(SearchRecordDB.class, WhereBuilder.b(
					"keyword", "=", str));
			// Saved after the delete, so a repeated keyword becomes a fresh row instead of a
			// second copy.
			searchRecordDbUtils.save(searchRecordDB);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
