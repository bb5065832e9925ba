/*
 * Stand-in for the app's backend server (not available here): the news counters. Stat/setView adds
 * num views to a news (in memory, from its viewcount in data/news.json), puts it in the reader's
 * history (UserCentre) and answers the new count; News/addShareCount counts a share of a news, or of a
 * community post for column "UGC", the same way;
 * Stat/getStat answers the comment count of each nid asked (a news, album, topic or video: its
 * "comments" in the data set, 0 when it has none, plus those posted here) and its praise count; of
 * type MagazineA, Magazine's articles.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Stat {
    private Stat() {
    }

    /** Stat/setView (nid, tid, type, num, uid): data.viewcount after adding num */
    static Reply setView(Request r) {
        JSONObject news = Cms.find(r.p("nid"));
        if (news == null) {
            return Reply.fail(201, "新闻不存在");
        }
        UserCentre.read(r, news.getString("nid"));
        return add(news, "viewcount", r.i("num", 1));
    }

    /** News/addShareCount (nid, column "UGC" for a community post): data.sharecount after adding the share */
    static Reply addShareCount(Request r) {
        boolean post = "UGC".equals(r.p("column"));
        JSONObject news = post ? Community.find(r.p("nid")) : Cms.find(r.p("nid"));
        if (news == null) {
            return Reply.fail(201, post ? "帖子不存在" : "新闻不存在");
        }
        return add(news, "sharecount", 1);
    }

    /** adds num to the news' counter field; data.<field> the new count */
    private static Reply add(JSONObject news, String field, int num) {
        synchronized (news) {
            int count = news.getIntValue(field) + num;
            news.put(field, String.valueOf(count));
            JSONObject data = new JSONObject(true);
            data.put(field, String.valueOf(count));
            return Reply.ok(data);
        }
    }

    /** Stat/getStat (type, nids "1,2,3"): [{nid, c_num, p_num}] */
    static Reply getStat(Request r) {
        if ("MagazineA".equals(r.p("type"))) {
            return Magazine.getStat(r);
        }
        JSONArray list = new JSONArray();
        for (String nid : r.p("nids", "").split(",")) {
            JSONObject news = Detail.news(nid);
            if (news == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("nid", nid);
            o.put("c_num", String.valueOf(news.getIntValue("comments") + Comments.count(nid)));
            o.put("p_num", String.valueOf(Comments.praises(nid)));
            list.add(o);
        }
        return Reply.ok(list);
    }
}
