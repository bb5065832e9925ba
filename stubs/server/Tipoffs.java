/*
 * Stand-in for the app's backend server (not available here): tip-offs and complaints (投诉爆料), in
 * memory, seeded from data/tipoffs.json. Tipoffs/addImg keeps an uploaded picture (served under
 * files/Uploads/tipoffs/) and answers its id (from 1001); Tipoffs/setTipoffsv2 stores a signed-in user's tip-off
 * with those picture ids, under review; Tipoffs/getTipoffsList pages a user's own tip-offs (uid) or
 * else the published ones, newest first; Tipoffs/getTipoffsInfo answers one by id with its pictures
 * and replies; Tipoffs/setComment adds the signed-in user's comment (by token, else the sign-in
 * cookie) to its replies.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Tipoffs {
    private static final String PICTURES = "https://files.newsapp.example/newsapp/files/Uploads/tipoffs/";
    private static final List<JSONObject> ALL = new ArrayList<>();
    /** uploaded pictures: id -> [file name, bytes] */
    private static final List<Object[]> PICS = new ArrayList<>();

    static {
        JSONArray seed = Data.array("tipoffs");
        for (int i = 0; i < seed.size(); i++) {
            ALL.add(seed.getJSONObject(i));
        }
    }

    private Tipoffs() {
    }

    /** Tipoffs/addImg (fpic: a picture file): data is the picture's id */
    static synchronized Reply addImg(Request r) {
        byte[] bytes = r.files.get("fpic");
        if (bytes == null || bytes.length == 0) {
            return Reply.fail(201, "请选择图片");
        }
        PICS.add(new Object[]{r.p("fpic"), bytes});
        return Reply.ok(String.valueOf(1000 + PICS.size()));
    }

    /** files/Uploads/tipoffs/<id>_<name>: an uploaded picture */
    static synchronized Reply picture(Request r) {
        int id = Integer.parseInt(r.group(1)) - 1000;
        if (id < 1 || id > PICS.size()) {
            return Reply.notFound();
        }
        String type = URLConnection.guessContentTypeFromName((String) PICS.get(id - 1)[0]);
        return Reply.file((byte[]) PICS.get(id - 1)[1], type == null ? "application/octet-stream" : type);
    }

    /** Tipoffs/setTipoffsv2 (uid, type, title, content, name, tel, email, place, picids, ispublish) */
    static synchronized Reply setTipoffsv2(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        for (String k : new String[]{"type", "title", "content", "name", "tel", "place"}) {
            if (r.p(k, "").trim().isEmpty()) {
                return Reply.fail(201, "请填写完整的投诉报料信息");
            }
        }
        JSONArray pics = new JSONArray();
        for (String id : r.p("picids", "").split(",")) {
            int n = id.matches("\\d{1,9}") ? Integer.parseInt(id) - 1000 : 0;
            if (n >= 1 && n <= PICS.size()) {
                pics.add(PICTURES + id + "_" + PICS.get(n - 1)[0]);
            }
        }
        int max = 500;
        for (JSONObject t : ALL) {
            max = Math.max(max, t.getIntValue("id"));
        }
        Date now = new Date();
        JSONObject t = new JSONObject(true);
        t.put("id", String.valueOf(max + 1));
        t.put("uid", user.getString("uid"));
        for (String k : new String[]{"type", "title", "content", "place", "name", "tel", "email"}) {
            t.put(k, r.p(k, ""));
        }
        t.put("ispublish", "1".equals(r.p("ispublish")) ? "1" : "2");
        t.put("status", "-1");
        t.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        t.put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(now));
        t.put("pic", pics);
        t.put("reply", new JSONArray());
        ALL.add(t);
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", "提交成功，请等待审核");
        o.put("data", t.getString("id"));
        return Reply.json(o);
    }

    /** Tipoffs/getTipoffsList (Page or page from 1, pagesize, uid when it is the user's own list) */
    static synchronized Reply getTipoffsList(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : ALL) {
            if (r.p("uid") != null ? t.getString("uid").equals(r.p("uid")) : "1".equals(t.getString("ispublish"))) {
                found.add(0, row(t));
            }
        }
        int page = Math.max(r.i("Page", r.i("page", 1)), 1);
        int size = Math.max(r.i("pagesize", 15), 1);
        int from = (page - 1) * size;
        if (found.isEmpty()) {
            return Reply.fail(209, "暂无数据");
        }
        if (from >= found.size()) {
            return Reply.fail(202, "已到最后");
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size)))));
    }

    /** Tipoffs/getTipoffsInfo (id): the tip-off with its pictures and replies */
    static synchronized Reply getTipoffsInfo(Request r) {
        JSONObject t = find(r.p("id"));
        if (t == null) {
            return Reply.fail(201, "该投诉报料不存在");
        }
        JSONObject o = row(t);
        o.put("content", t.getString("content"));
        o.put("pic", t.getJSONArray("pic"));
        o.put("reply", t.getJSONArray("reply"));
        return Reply.ok(o);
    }

    /** Tipoffs/setComment (id, content; the user by token, else by the sign-in cookie) */
    static synchronized Reply setComment(Request r) {
        JSONObject user = r.p("token", "").isEmpty() ? null : Users.find("token", r.p("token"));
        Matcher m = Pattern.compile("cms_uid=(\\w+)").matcher(r.cookies);
        if (user == null && m.find()) {
            user = Users.find("uid", m.group(1));
        }
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        JSONObject t = find(r.p("id"));
        if (t == null || r.p("content", "").trim().isEmpty()) {
            return Reply.fail(201, "评论失败");
        }
        Date now = new Date();
        JSONObject c = new JSONObject(true);
        c.put("time", new SimpleDateFormat("yyyy-MM-dd").format(now));
        c.put("dateline", new SimpleDateFormat("HH:mm").format(now));
        c.put("content", r.p("content"));
        c.put("critics", user.getString("nickname"));
        t.getJSONArray("reply").add(c);
        return Reply.ok(null);
    }

    /** the tip-off as a list row (ZY_TsblBean) */
    private static JSONObject row(JSONObject t) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "type", "title", "place", "time", "createTime", "status"}) {
            o.put(k, t.getString(k));
        }
        return o;
    }

    private static JSONObject find(String id) {
        for (JSONObject t : ALL) {
            if (t.getString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }
}
