/*
 * Stand-in for the app's backend server (not available here): comments, praise and favourites, in
 * memory. A signed-in user (uid) posts a comment on an item, or a reply to a comment (cid); the
 * item's list shows its comments newest first, a comment's list its replies in order. Praise counts
 * once a user (or device, signed out); a favourite is set and unset by the same call. A comment is
 * answered with replyto, the comment it answers, and info, the news it belongs to.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Comments {
    private static final List<JSONObject> COMMENTS = new ArrayList<>();
    /** "nid|who" for items, "c:cid|who" for comments */
    private static final Set<String> PRAISES = new HashSet<>();
    /** "type|typeid|who", in the order they were set */
    private static final Set<String> FAVOURITES = new LinkedHashSet<>();

    private Comments() {
    }

    /** the signed-in user's uid, else the device */
    static String who(Request r) {
        return r.p("uid", "device:" + r.p("device", ""));
    }

    static synchronized int count(String nid) {
        int n = 0;
        for (JSONObject c : COMMENTS) {
            n += c.getString("nid").equals(nid) ? 1 : 0;
        }
        return n;
    }

    /** how many have praised the item */
    static synchronized int praises(String nid) {
        int n = 0;
        for (String p : PRAISES) {
            n += p.startsWith(nid + "|") ? 1 : 0;
        }
        return n;
    }

    static synchronized boolean praised(String nid, String who) {
        return PRAISES.contains(nid + "|" + who);
    }

    /** the typeids that the user (or device) has favourited, newest first */
    static synchronized List<String> favourites(String who) {
        List<String> out = new ArrayList<>();
        for (String f : FAVOURITES) {
            String[] k = f.split("\\|", 3);
            if (k.length == 3 && k[2].equals(who)) {
                out.add(0, k[1]);
            }
        }
        return out;
    }

    /** the user's comments as the app reads them, newest first */
    static synchronized List<JSONObject> by(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : COMMENTS) {
            if (c.getString("uid").equals(uid)) {
                out.add(0, shown(c));
            }
        }
        return out;
    }

    /** Comment/setComment (uid, nid, tid, type, content, cid when replying) */
    static synchronized Reply setComment(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (r.p("content", "").trim().isEmpty()) {
            return Reply.fail(201, "评论内容不能为空");
        }
        JSONObject news = Detail.news(r.p("nid"));
        if (news == null) {
            return Reply.fail(201, "新闻不存在");
        }
        JSONObject parent = r.p("cid") == null ? null : comment(r.p("cid"));
        JSONObject c = new JSONObject(true);
        c.put("cid", String.valueOf(COMMENTS.size() + 1));
        c.put("uid", user.getString("uid"));
        c.put("nickname", user.getString("nickname"));
        c.put("avatar_path", user.getString("avatar_path"));
        c.put("content", r.p("content"));
        c.put("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.put("praise", "0");
        c.put("count", "0");
        c.put("nid", news.getString("nid"));
        c.put("parent", parent == null ? "" : parent.getString("cid"));
        JSONObject info = new JSONObject(true);
        info.put("newsid", news.getString("nid"));
        info.put("contentid", news.getString("nid"));
        info.put("rtype", r.p("type", news.getString("rtype")));
        info.put("title", news.getString("title"));
        c.put("info", info);
        COMMENTS.add(c);
        if (parent != null) {
            parent.put("count", String.valueOf(parent.getIntValue("count") + 1));
        }
        return Reply.ok(shown(c));
    }

    /** Comment/getCommentList (nid, Page from 1, PageSize): the item's comments, newest first */
    static synchronized Reply getCommentList(Request r) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : COMMENTS) {
            if (c.getString("nid").equals(r.p("nid")) && c.getString("parent").isEmpty()) {
                all.add(0, shown(c));
            }
        }
        int size = r.i("PageSize", 10);
        int from = (Math.max(r.i("Page", 1), 1) - 1) * size;
        if (from >= all.size()) {
            return Reply.fail(209, "暂无评论");
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    /** Comment/getmoreComment (cid): the replies to the comment, in order */
    static synchronized Reply getmoreComment(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : COMMENTS) {
            if (c.getString("parent").equals(r.p("cid"))) {
                list.add(shown(c));
            }
        }
        return Reply.ok(list);
    }

    /** Praise/praiseOnComment (uid, cid) */
    static synchronized Reply praiseOnComment(Request r) {
        JSONObject c = comment(r.p("cid"));
        if (c == null || !PRAISES.add("c:" + c.getString("cid") + "|" + who(r))) {
            return Reply.fail(201, "已赞过");
        }
        c.put("praise", String.valueOf(c.getIntValue("praise") + 1));
        return Reply.ok(null);
    }

    /** Praise/praiseOnContent (nid, uid or device) */
    static synchronized Reply praiseOnContent(Request r) {
        if (Detail.news(r.p("nid")) == null || !PRAISES.add(r.p("nid") + "|" + who(r))) {
            return Reply.fail(201, "已赞过");
        }
        return Reply.ok(null);
    }

    /** Praise/isPraise (nid, uid or device): data.status "1" when praised */
    static synchronized Reply isPraise(Request r) {
        return status(praised(r.p("nid"), who(r)));
    }

    /** Favorite/setFavoritev3 (type, typeid, uid or device): sets or unsets; data.status "1" when set */
    static synchronized Reply setFavoritev3(Request r) {
        String key = r.p("type") + "|" + r.p("typeid") + "|" + who(r);
        return status(FAVOURITES.add(key) || !FAVOURITES.remove(key));
    }

    /** Favorite/isMyFavoritev3 (type, typeid, uid or device) */
    static synchronized Reply isMyFavoritev3(Request r) {
        return status(FAVOURITES.contains(r.p("type") + "|" + r.p("typeid") + "|" + who(r)));
    }

    private static Reply status(boolean on) {
        JSONObject data = new JSONObject(true);
        data.put("status", on ? "1" : "0");
        return Reply.ok(data);
    }

    /** the comment as the app reads it: its replyto the comment it answers */
    private static JSONObject shown(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.remove("nid");
        o.remove("parent");
        JSONObject parent = comment(c.getString("parent"));
        if (parent != null) {
            o.put("replyto", shown(parent));
        }
        return o;
    }

    private static JSONObject comment(String cid) {
        for (JSONObject c : COMMENTS) {
            if (c.getString("cid").equals(cid)) {
                return c;
            }
        }
        return null;
    }
}
