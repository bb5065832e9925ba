/*
 * Stand-in for the app's backend server (not available here): the citizen letters (市民来信), in
 * memory, seeded from data/letters.json. The public list (lhsjxx/get/list/<size>_<page>.json) pages
 * the answered letters, newest first; a letter's page (lhsjxx/get/detail/<itemid or id>.html) shows
 * it with its answer. Sjxx/sendEmail stores a signed-in user's letter (title and content needed),
 * and Sjxx/searchEmail lists that user's own letters, newest first.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Letters {
    private static final List<JSONObject> ALL = new ArrayList<>();

    static {
        JSONArray seed = Data.array("letters");
        for (int i = 0; i < seed.size(); i++) {
            ALL.add(seed.getJSONObject(i));
        }
    }

    private Letters() {
    }

    /** lhsjxx/get/list/<size>_<page>.json: the answered letters, newest first, one page */
    static synchronized Reply list(Request r) {
        List<JSONObject> answered = new ArrayList<>();
        for (JSONObject l : ALL) {
            if (!l.getString("reply").isEmpty()) {
                answered.add(0, shown(l));
            }
        }
        int size = Math.max(Integer.parseInt(r.group(1)), 1);
        int from = (Math.max(Integer.parseInt(r.group(2)), 1) - 1) * size;
        if (answered.isEmpty()) {
            return Reply.fail(209, "暂无数据");
        }
        if (from >= answered.size()) {
            return Reply.fail(202, "已到最后");
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(answered.subList(from, Math.min(answered.size(), from + size)))));
    }

    /** lhsjxx/get/detail/<itemid or id>.html: the letter and its answer, as a web page */
    static synchronized Reply detail(Request r) {
        for (JSONObject l : ALL) {
            if (l.getString("itemid").equals(r.group(1)) || l.getString("id").equals(r.group(1))) {
                String answer = l.getString("reply").isEmpty() ? "<p>尚未回复，请耐心等待。</p>"
                        : "<p>" + esc(l.getString("reply")) + "</p><p>" + esc(l.getString("replydept")) + " " + esc(l.getString("replytime")) + "</p>";
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(l.getString("title")) + "</title></head><body>"
                        + "<h3>" + esc(l.getString("title")) + "</h3><p>" + esc(l.getString("submittime1")) + "</p>"
                        + "<p>" + esc(l.getString("content")) + "</p><h4>回复</h4>" + answer + "</body></html>";
                return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        }
        return Reply.notFound();
    }

    /** Sjxx/sendEmail (uid, title, content): stores the letter, unanswered */
    static synchronized Reply sendEmail(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (r.p("title", "").trim().isEmpty() || r.p("content", "").trim().isEmpty()) {
            return Reply.fail(201, "请填写标题和内容");
        }
        int max = 0;
        for (JSONObject l : ALL) {
            max = Math.max(max, l.getIntValue("id"));
        }
        Date now = new Date();
        JSONObject l = new JSONObject(true);
        l.put("id", String.valueOf(max + 1));
        l.put("itemid", new SimpleDateFormat("yyyyMM").format(now) + String.format("%02d", ALL.size() + 1));
        l.put("uid", user.getString("uid"));
        l.put("title", r.p("title"));
        l.put("content", r.p("content"));
        l.put("type", "1");
        l.put("imgurl", "");
        l.put("submittime1", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        l.put("reply", "");
        l.put("replydept", "");
        l.put("replytime", "");
        ALL.add(l);
        return Reply.ok(shown(l));
    }

    /** Sjxx/searchEmail (uid, page, pageSize): a page of the user's own letters, newest first; 202 past the end */
    static synchronized Reply searchEmail(Request r) {
        if (Users.find("uid", r.p("uid")) == null) {
            return Reply.fail(201, "请先登录");
        }
        JSONArray mine = new JSONArray();
        for (JSONObject l : ALL) {
            if (l.getString("uid").equals(r.p("uid"))) {
                mine.add(0, shown(l));
            }
        }
        List<Object> page = UserCentre.page(mine, r.i("page", 1), r.i("pageSize", 20));
        if (page == null && r.i("page", 1) > 1) {
            return Reply.fail(202, "已到最后");
        }
        return Reply.ok(page == null ? mine : new JSONArray(page));
    }

    /** the letter as a list row (LetterBean) */
    private static JSONObject shown(JSONObject l) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "itemid", "title", "imgurl", "type", "submittime1"}) {
            o.put(k, l.getString(k));
        }
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
