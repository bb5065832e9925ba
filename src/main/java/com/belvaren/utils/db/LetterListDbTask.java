/*
 * Keeps letter rows in the LetterBeanDB table through a DbUtils handle from DBHelper. Most public
 * methods start a fresh AsyncTask, which queries in doInBackground and passes the outcome to an
 * I_Result or I_SetList callback in onPostExecute on the main thread. asyncDeleteList and
 * asyncDropTable run directly on the calling thread. Saving replaces rows that share an itemid,
 * reading returns pages ordered by submittime, and clearing drops the table. A DbException is
 * printed and becomes a false or null result.
 */
package com.belvaren.utils.db;

import android.content.Context;
import android.os.AsyncTask;

import com.belvaren.modle.LetterBean;
import com.belvaren.modle.db.LetterBeanDB;
import com.belvaren.ui.interfaces.I_Result;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterListDbTask {
	private DbUtils letterListDb;

	public LetterListDbTask(Context context) {
		this.letterListDb = DBHelper.getInstance(context)
				.getLetterListDbUtils();
	}
	
	public void findList(String tid, int page, int pageSize,I_SetList<LetterBeanDB> callBack) {
		LetterFindTask LetterFindTask = new LetterFindTask(tid, page, pageSize,callBack);
		// An AsyncTask instance can run only once, so each call builds a new one. The "" argument
		// is ignored by doInBackground.
		LetterFindTask.execute("");
	}

	
	
	public void saveList(String tid, List<LetterBean> nbList,
			I_Result callBack) {
		LetterSaveTask LetterSaveTask = new LetterSaveTask(tid, nbList, callBack);
		LetterSaveTask.execute("");
	}
	public void deleteList(String tid, I_Result callBack ) {
		LetterDeleteTask LetterDeleteTask = new LetterDeleteTask(tid,callBack);
		LetterDeleteTask.execute("");
	}
	
	/**
	 * Runs on the caller's thread. Each nid is deleted separately, so one failure does not stop
	 * the remaining deletes.
	 */
	public void asyncDeleteList(List<String> nbList ) {
		for (String nid : nbList) {
			try {
				letterListDb.delete(LetterBeanDB.class,WhereBuilder.b("nid", "=", nid));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	

	
	
	public void isRead(String nid, I_Result callBack){
		LetterIsReadedTask LetterIsReadTask = new LetterIsReadedTask(nid, callBack);
		LetterIsReadTask.execute("");
	}

	/**
	 * Drops the whole table. asyncDropTable instead deletes the rows and keeps the table.
	 */
	public void dropTable(I_Result callBack) {
		LetterClearTableTask LetterDropTable = new LetterClearTableTask(
				callBack);
		LetterDropTable.execute("");
	}

	public void asyncDropTable() {
		try {
			letterListDb.deleteAll(LetterBeanDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 清空仓库
	 */
	class LetterClearTableTask extends AsyncTask<String, String, Boolean> {

		private I_Result callBack;

		public LetterClearTableTask(I_Result callBack) {
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = false;
			try {
				letterListDb.dropTable(LetterBeanDB.class);
				// Success is judged by checking that the table is gone, not by the drop call
				// alone.
				b = !letterListDb.tableIsExist(LetterBeanDB.class);

			} catch (DbException e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			callBack.setResult(result);
		}
	}
	
	
	/**
	 * 是否已读
	 */
	class LetterIsReadedTask extends AsyncTask<String, String, Boolean> {

		private String nid;
		private I_Result callBack;

		public LetterIsReadedTask(String nid, I_Result callBack) {
			this.nid = nid;
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isReaded = false;
			try {
				// True only when a row with this nid is also marked isreaded = 1. A missing row
				// gives false.
				LetterBeanDB Letterdb = letterListDb.findFirst(Selector
						.from(LetterBeanDB.class).where("nid", "=", nid)
						.and("isreaded", "=", 1));
				if (Letterdb != null) {
					isReaded = true;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return isReaded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}	
	
	
	/**
	 * 删除
	 */
	class LetterDeleteTask extends AsyncTask<String, String, Boolean> {

		private String tid;
		private I_Result callBack;

		public LetterDeleteTask(String tid, I_Result callBack) {
			this.tid = tid;
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<LetterBeanDB> oldList;

				Selector selector = Selector.from(LetterBeanDB.class).where(
						"tid", "=", tid);
				// Matching rows are fetched first and then deleted as a list. Any completed call
				// without an exception reports true.
				oldList = letterListDb.findAll(selector);
				
				letterListDb.deleteAll(oldList);
				return true;
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}

	/**
	 * 存储
	 */
	class LetterSaveTask extends AsyncTask<String, String, Boolean> {
		private String tid;
		private List<LetterBean> nbList;
		private I_Result callBack;

		public LetterSaveTask(String tid, List<LetterBean> nbList,
				I_Result callBack) {
			this.tid = tid;
			this.nbList = nbList;
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// A null list returns false without touching the table.
			if (nbList == null) {
				return flag;
			}
			List<LetterBeanDB> list = new ArrayList<LetterBeanDB>();
			for (LetterBean nb : nbList) {
				// Each bean is wrapped together with the tid given to saveList.
				LetterBeanDB nbdb = new LetterBeanDB(nb, tid);
				list.add(nbdb);
			}
			for (LetterBeanDB nbdb : list) {
				try {// 删除重复的数据
					// Deleting by itemid before saving keeps one row per itemid. flag becomes true
					// as soon as one save succeeds.
					letterListDb.delete(LetterBeanDB.class, WhereBuilder.b("itemid", "=",
							nbdb.getItemid()));
					letterListDb.save(nbdb);
					flag = true;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}

	/**
	 * 查询
	 */
	class LetterFindTask extends AsyncTask<String, String, List<LetterBeanDB>> {

		private int page;
		private int pageSize;

		private I_SetList<LetterBeanDB> callBack;

		public LetterFindTask(String tid, int page, int pageSize,I_SetList<LetterBeanDB> callBack) {
			this(page, pageSize, callBack);
		}

		public LetterFindTask(int page, int pageSize,I_SetList<LetterBeanDB> callBack) {
			// Callers pass a 1-based page. For example, page 3 with pageSize 20 becomes offset 2 ×
			// 20 = 40.
			this.page = page - 1;
			this.pageSize = pageSize;
			this.callBack = callBack;
		}

		@Override
		protected List<LetterBeanDB> doInBackground(String... params) {

			List<LetterBeanDB> list = null;
			try {
				// Newest submittime first, because true is xUtils' descending flag.
				Selector selector = Selector.from(LetterBeanDB.class);
				// 排序
				selector.orderBy("submittime", true).limit(pageSize)
				.offset(page * pageSize);
				list = letterListDb.findAll(selector);

			} catch (DbException e) {
				e.printStackTrace();
			}
			if (list != null){
				String ids="";
				String itemids="";
				// The id strings are built only for the log line below.
				for (LetterBeanDB nb : list) {
					ids=ids+nb.getId()+",";
					itemids=itemids+nb.getItemid()+",";
				}
				LogUtils.i("ids-->"+ids+"   itemids-->"+itemids);
			}
			// Null on error reaches the callback unchanged.
			return list;
		}

		@Override
		protected void onPostExecute(List<LetterBeanDB> result) {
			if (callBack != null) {
				callBack.setList(result);
			}
		}
	}
}
