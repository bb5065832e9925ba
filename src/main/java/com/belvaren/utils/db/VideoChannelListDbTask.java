/*
 * Stores and reads video channels in a local xUtils database through two tables. One holds channel
 * rows mapped by VideoChannelBeanDB and tagged with a category. The other holds the user's chosen
 * channels, mapped by VideoChannelChoiceDB and matched by tid. Readers turn rows back into
 * VideoChannelBean objects, and writers wrap beans in row objects before saving. findNOChoiceList
 * joins both tables in memory by tid. Database errors are printed and swallowed, so callers get an
 * empty, partial or null list, or a boolean, rather than an exception.
 */
package com.belvaren.utils.db;

import android.content.Context;

import com.belvaren.modle.VideoChannelBean;
import com.belvaren.modle.db.VideoChannelBeanDB;
import com.belvaren.modle.db.VideoChannelChoiceDB;
import com.belvaren.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelListDbTask {

    /**
     * Handle from DBHelper's video channel database; every method reads and writes through it, so
     * all work hits the same database.
     */
    private DbUtils channelListDb;

    public VideoChannelListDbTask(Context context) {
        channelListDb = DBHelper.getInstance(context).getVideoChannelDbUtils();
    }

    /**
     * @return 频道列表
     */
    public List<VideoChannelBean> findList(String category) {
        // Starts empty, so a query with no rows yields an empty list. It becomes null only when
        // findAll itself returns null, and a DbException leaves it empty or partly filled.
        List<VideoChannelBean> channelList = new ArrayList<VideoChannelBean>();
        try {
            Selector selector = Selector.from(VideoChannelBeanDB.class)
                    .where("category", "=", category);
            // In xUtils' Selector a true second argument sorts sort_order descending.
            selector.orderBy("sort_order", true);
            List<VideoChannelBeanDB> list = channelListDb.findAll(selector);

            if (list == null) {
                channelList = null;
            } else {
                for (VideoChannelBeanDB videoChannelBeanDB : list) {
                    VideoChannelBean ncb = videoChannelBeanDB.getVideoChannelBean();
                    channelList.add(ncb);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return channelList;
    }

    public List<VideoChannelBean> findAll() {
        // Same null and error rules as findList, but across every category and with no ordering.
        List<VideoChannelBean> channelList = new ArrayList<VideoChannelBean>();
        try {
            List<VideoChannelBeanDB> list = channelListDb.findAll(VideoChannelBeanDB.class);
            if (list == null) {
                channelList = null;
            } else {
                for (VideoChannelBeanDB videoChannelBeanDB : list) {
                    VideoChannelBean ncb = videoChannelBeanDB.getVideoChannelBean();
                    channelList.add(ncb);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return channelList;
    }

    /**
     * 根据tid查找频道
     */
    public VideoChannelBean find(VideoChannelBean ncb) {
        VideoChannelBeanDB cbdb = null;
        // Matches on tid only. When several rows share a tid, findFirst returns one of them; null
        // comes back when none match or the query fails.
        Selector selector = Selector.from(VideoChannelBeanDB.class)
                .where("tid", "=", ncb.getTid());
        try {
            cbdb = channelListDb.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return (cbdb == null ? null : cbdb.getVideoChannelBean());
    }

    public List<VideoChannelBean> findChoice() {
        List<VideoChannelBean> channelList = new ArrayList<VideoChannelBean>();
        try {

            // Selects rows whose choice column equals 1. setChoice is the method here that stores
            // choice as "1" before saving.
            Selector selector = Selector.from(VideoChannelBeanDB.class)
                    .where("choice", "=", 1);
            List<VideoChannelBeanDB> list = channelListDb.findAll(selector);

            if (list == null) {
                channelList = null;
            } else {
                for (VideoChannelBeanDB videoChannelBeanDB : list) {
                    VideoChannelBean ncb = videoChannelBeanDB.getVideoChannelBean();
                    channelList.add(ncb);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return channelList;
    }

    public boolean deleteList() {
        // Clears the channel table for all categories; returns true only if deleteAll raised no
        // DbException.
        try {
            channelListDb.deleteAll(VideoChannelBeanDB.class);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 删除该分类下已保存的频道,再保存新的频道列表
     */
    public boolean saveList(List<VideoChannelBean> list, String category) {
        // A null list returns false with nothing deleted. An empty list still runs the category
        // clear and returns true.
        if (list == null) {
            return false;
        }
        // findAll serves only to count rows. The category delete runs once per stored row of any
        // category: the first pass removes this category's rows and later passes match nothing.
        // With an empty table no delete runs at all.
        List<VideoChannelBean> deList = findAll();
        if (deList != null) {
            for (VideoChannelBean videoChannelBean : deList) {
                try {
                    channelListDb.delete(VideoChannelBeanDB.class,
                            WhereBuilder.b("category", "=", category));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

        }
        // Each bean is tagged with the category before wrapping, which changes the caller's
        // objects. A failed save is printed and skipped, and the method still returns true.
        for (VideoChannelBean ncb : list) {
            ncb.setCategory(category);
            VideoChannelBeanDB cbdb = new VideoChannelBeanDB(ncb);
            try {
                channelListDb.save(cbdb);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public boolean setChoice(List<VideoChannelBean> list) {
        if (list == null) {
            return false;
        }

        // Marks each bean as chosen and saves it as a channel row so findChoice can return it;
        // only a null list gives false.
        for (VideoChannelBean ncb : list) {

            ncb.setChoice("1");
            VideoChannelBeanDB cbdb = new VideoChannelBeanDB(ncb);
            try {
                channelListDb.save(cbdb);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public void addChoice(VideoChannelBean ncb) {
        VideoChannelChoiceDB ccdb = new VideoChannelChoiceDB(ncb);

        try {
            // Removing any choice row with the same tid before saving means adding a channel twice
            // leaves a single row.
            channelListDb.delete(VideoChannelChoiceDB.class, WhereBuilder.b("tid", "=", ncb.getTid()));
            channelListDb.save(ccdb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void cancelChoice(VideoChannelBean ncb) {
        // The tid is parsed to an int here and in isChoice, and a non-numeric tid throws an
        // uncaught NumberFormatException. addChoice passes the tid as a string instead.
        int tid = Integer.parseInt(ncb.getTid());

        try {
            channelListDb.delete(VideoChannelChoiceDB.class, WhereBuilder.b("tid", "=", tid));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public boolean isChoice(String tid) {
        int id = Integer.parseInt(tid);
        try {
            VideoChannelChoiceDB cbDb = channelListDb.findFirst(Selector
                    .from(VideoChannelChoiceDB.class)
                    .where("tid", "=", id));

            // Any matching row means chosen; no row or a DbException gives false.
            if (cbDb != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean saveChoiceList(List<VideoChannelBean> list) {
        if (list == null) {
            return false;
        }

        try {
            // Replaces the whole choice table. A failed clear is printed and the saves still run,
            // each failed save is skipped, and any non-null list returns true.
            channelListDb.deleteAll(VideoChannelChoiceDB.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        for (VideoChannelBean ncb : list) {
            VideoChannelChoiceDB cbdb = new VideoChannelChoiceDB(ncb);

            try {
                channelListDb.save(cbdb);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 查找所有已被选择的
     */
    public List<VideoChannelBean> findChoiceList() {
        List<VideoChannelBean> choiceList = new ArrayList<VideoChannelBean>();
        try {
            List<VideoChannelChoiceDB> list = channelListDb.findAll(Selector
                    .from(VideoChannelChoiceDB.class).orderBy("sort_order", false));
            if (list == null) {
                choiceList = null;
            } else {
                for (VideoChannelChoiceDB ccdb : list) {
                    VideoChannelBean ncb = ccdb.getVideoChannelBean();
                    choiceList.add(ncb);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return choiceList;
    }

    /**
     * 查找所有未被选择的
     */
    public List<VideoChannelBean> findNOChoiceList() {
        List<VideoChannelBean> alllist = new ArrayList<>();
        List<VideoChannelBean> choiceList = new ArrayList<>();
        List<VideoChannelBean> nochoiceList = new ArrayList<>();
        try {
            List<VideoChannelBeanDB> listAll = channelListDb.findAll(VideoChannelBeanDB.class);

            List<VideoChannelChoiceDB> listChoice = channelListDb.findAll(Selector
                    .from(VideoChannelChoiceDB.class).orderBy("sort_order", false));

            // With no channel rows the result is null. A null choice list counts as nothing
            // chosen, so every channel is returned.
            if (listAll == null) {
                nochoiceList = null;
            } else {
                if (listChoice != null) {
                    for (VideoChannelChoiceDB ccdb : listChoice) {
                        VideoChannelBean ncb = ccdb.getVideoChannelBean();
                        choiceList.add(ncb);
                    }
                }

                for (VideoChannelBeanDB allbean : listAll) {
                    VideoChannelBean ncb = allbean.getVideoChannelBean();
                    alllist.add(ncb);
                }

                // The flag turns false when any chosen tid equals the channel's tid, and is reset
                // after each channel so every channel is tested on its own. Example: channel tids
                // 1, 2, 3 with choice 2 yields channels 1 and 3. Cost grows with the product of
                // the two list sizes.
                boolean nochoice = true;

                for (int i = 0; i < alllist.size(); i++) {
                    String tid = alllist.get(i).getTid();
                    for (int j = 0; j < choiceList.size(); j++) {
                        String tid2 = choiceList.get(j).getTid();
                        if (tid.equals(tid2)) {
                            nochoice = false;
                        }
                    }
                    if (nochoice) {
                        nochoiceList.add(alllist.get(i));
                    } else {
                        nochoice = true;
                    }
                }
                LogUtils.i("all-->" + alllist.size());
                LogUtils.i("listChoice-->" + choiceList.size());
                LogUtils.i("nochoiceList-->" + nochoiceList.size());

            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return nochoiceList;
    }
}
