/*
 * Stand-in for the app's backend server (not available here): the user centre's lists, in memory.
 * My favourites (Favorite/getFavoriteListv3) and my comments (Comment/getMyComments) come from the
 * Comments store; the reading history is what Stat/setView was told was read, by the signed-in user
 * or else the device, grouped by days before today (Stat/getHistoryListCache) and cleared by
 * Stat/setHistoryListCacheDel; my messages (User/mymessages) are the notices of data/usercentre.json
 * sent to everyone or to the user, with the news they point at.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserCentre {
    private static final JSONArray MESSAGES = Data.object("usercentre").getJSONArray("messages");
    /** reader -> nid -> the day it was last read, oldest first */
    private static final Map<String, LinkedHashMap<String, LocalDate>> HISTORY = new HashMap<>();

    private UserCentre() {
    }

    /** the signed-in user (a known uid), else the device: the app sends uid "1" when signed out */
    static String reader(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        return user != null ? user.getString("uid") : "device:" + r.p("device", "");
    }

    /** Stat/setView tells of a news read: it goes to the top of the reader's history */
    static synchronized void read(Request r, String nid) {
        LinkedHashMap<String, LocalDate> h = HISTORY.computeIfAbsent(reader(r), k -> new LinkedHashMap<>());
        h.remove(nid);
        h.put(nid, LocalDate.now());
    }

    /** Stat/getHistoryListCache (uid or device, Page, PageSize): [{flag: days ago, newslist}] newest first */
    static synchronized Reply getHistoryListCache(Request r) {
        List<String> nids = new ArrayList<>(HISTORY.getOrDefault(reader(r), new LinkedHashMap<>()).keySet());
        java.util.Collections.reverse(nids);
        List<String> page = page(nids, r);
        if (page == null) {
            return nids.isEmpty() ? Reply.fail(209, "暂无数据") : Reply.fail(202, "已到最后");
        }
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (String nid : page) {
            String flag = String.valueOf(ChronoUnit.DAYS.between(HISTORY.get(reader(r)).get(nid), LocalDate.now()));
            if (group == null || !group.getString("flag").equals(flag)) {
                group = new JSONObject(true);
                group.put("flag", flag);
                group.put("newslist", new JSONArray());
                groups.add(group);
            }
            group.getJSONArray("newslist").add(Cms.listed(Detail.news(nid)));
        }
        return Reply.ok(groups);
    }

    /** Stat/setHistoryListCacheDel (uid or device): empties the reader's history */
    static synchronized Reply setHistoryListCacheDel(Request r) {
        HISTORY.remove(reader(r));
        return Reply.ok(null);
    }

    /** Favorite/getFavoriteListv3 (uid or device, Page, PageSize): data.list [{data: the news}] */
    static Reply getFavoriteListv3(Request r) {
        List<String> page = page(Comments.favourites(Comments.who(r)), r);
        if (page == null) {
            return r.i("Page", 1) > 1 ? Reply.fail(202, "已到最后") : Reply.fail(201, "暂无收藏");
        }
        JSONArray list = new JSONArray();
        for (String nid : page) {
            JSONObject news = Detail.news(nid);
            if (news != null) {
                JSONObject item = new JSONObject(true);
                item.put("data", Cms.listed(news));
                list.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /** Comment/getMyComments (uid, Page, PageSize): the user's comments, newest first */
    static Reply getMyComments(Request r) {
        List<JSONObject> page = page(Comments.by(r.p("uid", "")), r);
        if (page == null) {
            return r.i("Page", 1) > 1 ? Reply.fail(202, "已到最后") : Reply.fail(209, "暂无评论");
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(page)));
    }

    /** User/mymessages (uid when signed in, Page, PageSize): nid, rtype, atype, title, create_time, newsflag */
    static Reply mymessages(Request r) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : MESSAGES) {
            JSONObject m = (JSONObject) o;
            JSONObject news = Detail.news(m.getString("nid"));
            if (news != null && (m.getString("to").isEmpty() || m.getString("to").equals(r.p("uid")))) {
                JSONObject shown = new JSONObject(true);
                shown.put("nid", news.getString("nid"));
                shown.put("rtype", news.getString("rtype"));
                shown.put("atype", "1");
                shown.put("title", news.getString("title"));
                shown.put("create_time", m.getString("create_time"));
                shown.put("newsflag", "");
                all.add(shown);
            }
        }
        List<JSONObject> page = page(all, r);
        if (page == null) {
            return r.i("Page", 1) > 1 ? Reply.fail(202, "已到最后") : Reply.fail(209, "暂无消息");
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(page)));
    }

    /** the Page (from 1) of PageSize items, or null when it holds none */
    static <T> List<T> page(List<T> all, Request r) {
        return page(all, r.i("Page", 1), r.i("PageSize", 15));
    }

    /** the page (from 1) of size items, or null when it holds none */
    static <T> List<T> page(List<T> all, int page, int size) {
        size = Math.max(size, 1);
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? null : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
