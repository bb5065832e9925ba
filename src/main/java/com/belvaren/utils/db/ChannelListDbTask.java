/*
 * Stores news channels, their city and county child channels, and a separate set of chosen
 * channels, all through one xUtils DbUtils handle taken from DBHelper in the constructor. Incoming
 * NewsChannelBean and CityChannelBean objects are wrapped in ChannelBeanDB, CityChannelBeanDB or
 * ChannelChoiceDB rows before saving, and rows are unwrapped back into beans on reading, so
 * callers only handle bean types. saveList rebuilds the channel and child tables, which the
 * category-based finders then read, while the choice methods keep their own table keyed by tid. A
 * DbException is printed and swallowed, so finders return what they had collected, often an empty
 * list, and return null when a query itself yields null.
 */
package com.belvaren.utils.db;

import android.content.Context;

import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.db.ChannelBeanDB;
import com.belvaren.modle.db.ChannelChoiceDB;
import com.belvaren.modle.db.CityChannelBeanDB;
import com.belvaren.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class ChannelListDbTask {
	/**
	 * Set once in the constructor and shared by every method, so every table here lives in the
	 * same database.
	 */
	private DbUtils channelListDb;

	public ChannelListDbTask(Context context) {
		channelListDb = DBHelper.getInstance(context).getChannelListDbUtils();
	}

	// 根据不同的标签查询不同的item
	public List<NewsChannelBean> findList(String category) {
		List<NewsChannelBean> channelList = new ArrayList<NewsChannelBean>();
		try {
			// The second orderBy argument is xUtils' descending flag, so rows come back with the
			// highest sort_order first.
			Selector selector = Selector.from(ChannelBeanDB.class).where(
					"category", "=", category);
			selector.orderBy("sort_order", true);
			List<ChannelBeanDB> list = channelListDb.findAll(selector);
			// Callers must handle both results: null when the query returns null, and a possibly
			// empty list when a DbException is caught.
			if (list == null) {
				return null;
			}
			for (ChannelBeanDB channelBeanDB : list) {
				NewsChannelBean ncb = channelBeanDB.getNewsChannelBean();
				channelList.add(ncb);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return channelList;
	}

	// 市县数据
	public List<CityChannelBean> findAllCity(String name) {
		List<CityChannelBean> citylist = new ArrayList<CityChannelBean>();
		try {
			// The expression sort_order+0 makes SQLite compare the stored text as numbers, so "10"
			// sorts after "9" rather than before "2"; saveList writes sort_order as "0", "1", "2"
			// and so on.
			List<CityChannelBeanDB> list = channelListDb.findAll(
					CityChannelBeanDB.class, "sort_order+0");
			if (list == null) {
				return null;
			}
			for (CityChannelBeanDB ctcbdb : list) {
				// Every city row is loaded and filtered in memory. saveList sets a child's
				// category to its parent's cnname, so name is matched against a parent channel's
				// cnname.
				if (ctcbdb.getCategory().equals(name)) {
					CityChannelBean ccb = ctcbdb.getCityChannelBean();
					citylist.add(ccb);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return citylist;
	}

	/** 查询分类为toplist的所有栏目 */
	public List<NewsChannelBean> findAll() {
		List<NewsChannelBean> channelList = new ArrayList<NewsChannelBean>();
		try {
			// No order is given, so rows come in the table's natural order, and only those whose
			// category is "toplist" are kept.
			List<ChannelBeanDB> list = channelListDb.findAll(ChannelBeanDB.class);
			if (list == null) {
				return null;
			}
			for (ChannelBeanDB channelBeanDB : list) {
				if(channelBeanDB.getCategory().equals("toplist")){
					NewsChannelBean ncb = channelBeanDB.getNewsChannelBean();
					channelList.add(ncb);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return channelList;
	}

	public NewsChannelBean find(NewsChannelBean ncb) {
		// Looks up a channel by its tid only. The result is null both when no row matches and when
		// the query fails.
		Selector selector = Selector.from(ChannelBeanDB.class).where("tid", "=",
				ncb.getTid());
		ChannelBeanDB cbdb = null;
		try {
			cbdb = channelListDb.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cbdb == null ? null : cbdb.getNewsChannelBean();
	}

	public List<NewsChannelBean> findChoice() {
		List<NewsChannelBean> channelList = new ArrayList<NewsChannelBean>();
		try {
			// Reads the choice column that setChoice fills with "1"; this is separate from the
			// ChannelChoiceDB table used by the other choice methods.
			Selector selector = Selector.from(ChannelBeanDB.class).where(
					"choice", "=", 1);
			List<ChannelBeanDB> list = channelListDb.findAll(selector);

			if (list == null) {
				return null;
			}
			for (ChannelBeanDB channelBeanDB : list) {
				NewsChannelBean ncb = channelBeanDB.getNewsChannelBean();
				channelList.add(ncb);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return channelList;
	}

	public boolean deleteList() {
		try {
			// Clears only the channel table; city rows and chosen channels are kept.
			channelListDb.deleteAll(ChannelBeanDB.class);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 保存子栏目
	public boolean saveCityList(List<CityChannelBean> list, String category) {
		// A null list returns false before anything is deleted.
		if (list == null) {
			return false;
		}

		try {
			// Old child rows of this category are deleted one at a time. If that phase throws, the
			// new rows are still saved on top of whatever remains.
			List<CityChannelBeanDB> oldalllest = channelListDb
					.findAll(CityChannelBeanDB.class);
			for (int i = 0; oldalllest != null && i < oldalllest.size(); i++) {
				if (oldalllest.get(i).getCategory().equals(category)) {// 确定的县级表
					channelListDb.delete(oldalllest.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		for (CityChannelBean ccb : list) {
			// The caller's beans are changed in place, so they carry the category after the call.
			ccb.setCategory(category);
			CityChannelBeanDB ccbdb = new CityChannelBeanDB(ccb);
			try {
				channelListDb.save(ccbdb);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean saveList(List<NewsChannelBean> list, String category) {
		try {
			// A full replace: both xUtils tables and LitePal's CityChannelBean table are emptied
			// before any rows are written. Chosen channels in ChannelChoiceDB are not touched.
			channelListDb.deleteAll(ChannelBeanDB.class);
			channelListDb.deleteAll(CityChannelBeanDB.class);
			LitePal.deleteAll(CityChannelBean.class);

		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (list != null) {
			for (NewsChannelBean ncb : list) {
				ncb.setCategory(category);

				// 保存省,市,县
				if (ncb.getChilds() != null && ncb.getChilds().size() > 0) {
					ncb.setHaschild(true);
				} else {
					ncb.setHaschild(false);
				}

				ChannelBeanDB cbdb = new ChannelBeanDB(ncb);
				try {
					// The children are saved inside the same try, so if the parent row fails to
					// save, none of its children are written.
					channelListDb.save(cbdb);

					// 保存市县

					if (ncb.getChilds() != null && ncb.getChilds().size() > 0) {
						int i = 0;
						for (CityChannelBean ccb : ncb.getChilds()) {
							// sort_order is reset to each child's position. Three children get
							// "0", "1" and "2", which findAllCity then sorts numerically.
							ccb.setSort_order(i + "");
							i++;
							// The parent's cnname becomes the child's category, which is the key
							// findAllCity filters on.
							ccb.setCategory(ncb.getCnname());
							CityChannelBeanDB ccbdb = new CityChannelBeanDB(ccb);
							// Each child is written twice: once to LitePal's store, cleared above,
							// and once to the xUtils CityChannelBeanDB table.
							ccb.save();
							try {
								channelListDb.save(ccbdb);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			// Any non-null list returns true even if individual saves failed. A null list still
			// clears the tables and returns false.
			return true;
		}
		return false;

	}

	public boolean setChoice(List<NewsChannelBean> list) {
		if (list == null) {
			return false;
		}
		for (NewsChannelBean ncb : list) {
			// Marks each bean so that findChoice returns its saved row.
			ncb.setChoice("1");
			ChannelBeanDB cbdb = new ChannelBeanDB(ncb);
			try {
				channelListDb.save(cbdb);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public void addChoice(NewsChannelBean ncb) {
		ChannelChoiceDB ccdb = new ChannelChoiceDB(ncb);
		try {
			// Deleting any row with the same tid before saving means repeated adds leave one
			// choice row per tid.
			channelListDb.delete(ChannelChoiceDB.class,
					WhereBuilder.b("tid", "=", ncb.getTid()));
			channelListDb.save(ccdb);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void cancelChoice(NewsChannelBean ncb) {
		// A tid that is not an integer throws NumberFormatException here, before the try block, so
		// the exception reaches the caller.
		int tid = Integer.parseInt(ncb.getTid());
		try {
			channelListDb.delete(ChannelChoiceDB.class,
					WhereBuilder.b("tid", "=", tid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public boolean isChoice(String tid) {
		// Parsed outside the try block, so a non-numeric tid throws instead of returning false.
		int id = Integer.parseInt(tid);
		ChannelChoiceDB cbDb;
		try {
			cbDb = channelListDb.findFirst(Selector
					.from(ChannelChoiceDB.class).where("tid", "=", id));
			// Returns true only when a choice row with this tid exists. A DbException gives false.
			if (cbDb != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean saveChoiceList(List<NewsChannelBean> list) {
		if (list == null) {
			return false;
		}
		try {
			// Replaces the whole choice table. If clearing fails, the new rows are added on top of
			// the old ones.
			channelListDb.deleteAll(ChannelChoiceDB.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		for (NewsChannelBean ncb : list) {
			ChannelChoiceDB cbdb = new ChannelChoiceDB(ncb);
			try {
				channelListDb.save(cbdb);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	public List<NewsChannelBean> findChoiceList() {
		List<NewsChannelBean> choiceList = new ArrayList<NewsChannelBean>();
		try {
			// Applies no filter or order, so chosen channels of every category come back in table
			// order.
			List<ChannelChoiceDB> list = channelListDb.findAll(Selector
					.from(ChannelChoiceDB.class));
			if (list == null) {
				return null;
			}
			for (ChannelChoiceDB ccdb : list) {
				NewsChannelBean ncb = ccdb.getNewsChannelBean();
				choiceList.add(ncb);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return choiceList;
	}

	public List<NewsChannelBean> findNOChoiceList(String category) {
		List<NewsChannelBean> alllist = new ArrayList<NewsChannelBean>();
		List<NewsChannelBean> choiceList = new ArrayList<NewsChannelBean>();
		List<NewsChannelBean> nochoiceList = new ArrayList<NewsChannelBean>();

		try {
			List<ChannelBeanDB> listAll = channelListDb.findAll(Selector
					.from(ChannelBeanDB.class)
					.where("category", "=", category));// 全部数据
			// Ascending order here has no effect on the result, because the chosen list is only
			// used to test membership.
			List<ChannelChoiceDB> listChoice = channelListDb.findAll(Selector
					.from(ChannelChoiceDB.class).where("category", "=", category)
					.orderBy("sort_order", false));// 选定的数据
			if (listAll == null) {
				return null;
			}
			// With no chosen rows, every channel in the category is returned as not chosen.
			if (listChoice == null) {
				listChoice = new ArrayList<ChannelChoiceDB>();
			}

			for (ChannelChoiceDB ccdb : listChoice) {
				NewsChannelBean ncb = ccdb.getNewsChannelBean();
				choiceList.add(ncb);
			}

			for (ChannelBeanDB allbean : listAll) {
				NewsChannelBean ncb = allbean.getNewsChannelBean();
				alllist.add(ncb);
			}

			boolean flag = true;

			// Each channel is compared by tid against every chosen channel. flag is cleared on any
			// match and reset before the next channel. Example: channel tids 1, 2, 3 with chosen
			// tid 2 give 1 and 3, in listAll order.
			for (int i = 0; i < alllist.size(); i++) {
				String tid = alllist.get(i).getTid();
				for (int j = 0; j < choiceList.size(); j++) {
					String tid2 = choiceList.get(j).getTid();
					if (tid.equals(tid2)) {
						flag = false;
					}
				}
				if (flag) {
					nochoiceList.add(alllist.get(i));
				} else {
					flag = true;
				}

			}

			LogUtils.i("all-->" + alllist.size());
			LogUtils.i("listChoice-->" + choiceList.size());
			LogUtils.i("nochoiceList-->" + nochoiceList.size());

		} catch (DbException e) {
			e.printStackTrace();
		}
		// After a DbException, this returns the channels collected up to that point.
		return nochoiceList;
	}

}
