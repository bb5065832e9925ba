/*
 * Stand-in for the app's backend server (not available here): an item's own pages. News/newsinfo
 * answers a news (data/news.json, or the albums and topics of data/detail.json) with the address of
 * its HTML page (its own newsurl for an H5 item, else News/newsInfo2Html), News/getRelateNewsv2 the other news of its channel, Album/
 * getAlbumInfo and Photo/getPhotoInfoByPID an album's pictures and captions in order, Subject/
 * getSubjectTypes a topic's header and columns and Subject/getColumnNewsv2 a column's news.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class Detail {
    private static final String PAGE = "https://app.news.example/jhxtapi//api.php?s=/News/newsInfo2Html/nid/";
    private static final JSONObject DATA = Data.object("detail");
    private static final JSONArray NEWS = Data.array("news");
    private static final int RELATED = 5;

    private Detail() {
    }

    /** the news, album, topic or video item with this nid, or null */
    static JSONObject news(String nid) {
        JSONObject n = find(NEWS, "nid", nid);
        n = n != null ? n : find(DATA.getJSONArray("news"), "nid", nid);
        return n != null ? n : Video.find(nid);
    }

    /** News/newsinfo (nid): the item as the detail screens read it, newsurl its HTML page */
    static Reply newsinfo(Request r) {
        JSONObject n = news(r.p("nid"));
        if (n == null) {
            return Reply.fail(201, "新闻不存在");
        }
        JSONObject o = Cms.listed(n);
        o.put("newsurl", n.getString("newsurl") != null ? n.getString("newsurl") : PAGE + n.getString("nid"));
        o.put("isread", "1");
        o.put("comcount", String.valueOf(Comments.count(n.getString("nid"))));
        o.put("ispraise", Comments.praised(n.getString("nid"), Comments.who(r)) ? "1" : "0");
        return Reply.ok(o);
    }

    /** News/newsInfo2Html/nid/<nid>: the article as an HTML page, its title and body */
    static Reply newsInfo2Html(Request r) {
        JSONObject n = news(r.p("nid"));
        if (n == null) {
            return Reply.notFound();
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body>"
                + "<h1>" + n.getString("title") + "</h1><p>" + n.getString("copyfrom") + " " + n.getString("update_time")
                + "</p>" + (n.getString("content") == null ? "" : n.getString("content")) + "</body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** News/getRelateNewsv2 (nid): data.list, the newest other news of its channel */
    static Reply getRelateNewsv2(Request r) {
        JSONObject n = news(r.p("nid"));
        if (n == null) {
            return Reply.fail(201, "新闻不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject o : Cms.news(n.getString("tid"))) {
            if (!o.getString("nid").equals(n.getString("nid")) && list.size() < RELATED) {
                list.add(Cms.listed(o));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /** Album/getAlbumInfo (pid) */
    static Reply getAlbumInfo(Request r) {
        JSONObject album = find(DATA.getJSONArray("albums"), "pid", r.p("pid"));
        return album == null ? Reply.fail(201, "图集不存在") : Reply.ok(album);
    }

    /** Photo/getPhotoInfoByPID (id) */
    static Reply getPhotoInfoByPID(Request r) {
        JSONObject album = find(DATA.getJSONArray("albums"), "pid", r.p("id"));
        return album == null ? Reply.fail(201, "图集不存在") : Reply.ok(album);
    }

    /** Subject/getSubjectTypes (sid): title, desc, photo and columns (cid, cname) */
    static Reply getSubjectTypes(Request r) {
        JSONObject s = find(DATA.getJSONArray("subjects"), "sid", r.p("sid"));
        if (s == null) {
            return Reply.fail(201, "专题不存在");
        }
        JSONObject o = new JSONObject(true);
        o.putAll(s);
        JSONArray columns = new JSONArray();
        for (Object c : s.getJSONArray("columns")) {
            JSONObject col = new JSONObject(true);
            col.put("cid", ((JSONObject) c).getString("cid"));
            col.put("cname", ((JSONObject) c).getString("cname"));
            columns.add(col);
        }
        o.put("columns", columns);
        return Reply.ok(o);
    }

    /** Subject/getColumnNewsv2 (cid): the column's news in order */
    static Reply getColumnNewsv2(Request r) {
        for (Object s : DATA.getJSONArray("subjects")) {
            JSONObject col = find(((JSONObject) s).getJSONArray("columns"), "cid", r.p("cid"));
            if (col != null) {
                JSONArray list = new JSONArray();
                for (Object nid : col.getJSONArray("nids")) {
                    list.add(Cms.listed(news((String) nid)));
                }
                return Reply.ok(list);
            }
        }
        return Reply.fail(209, "暂无数据");
    }

    private static JSONObject find(JSONArray array, String field, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString(field).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }
}
