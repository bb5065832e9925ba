/*
 * Stand-in for the app's backend server (not available here): the Discuz forum, in memory, seeded
 * from data/forum.json (groups and their boards, threads, replies). It serves the Discuz app API
 * (appapi/t_forum_list, glist, postlist, viewthread, replythread, newthread), the web community's
 * hzpd/index.php, forum/index.php and forum/uploadimg.php with its plugin.php start page, and the
 * life services' discuz/appapi/index.php. A signed-in user (uid, or the sign-in cookie for the web
 * community) posts a thread, listed first in its board, or a reply, shown in its thread; a picture
 * sent with a post (base64) or uploaded is stored and served back under data/attachment/forum/.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Forum {
    private static final List<JSONObject> FORUMS = new ArrayList<>();
    private static final List<JSONObject> THREADS = new ArrayList<>();
    private static final List<JSONObject> POSTS = new ArrayList<>();
    private static final Map<String, byte[]> PICTURES = new HashMap<>();

    static {
        JSONObject seed = Data.object("forum");
        for (String name : new String[]{"forums", "threads", "posts"}) {
            JSONArray a = seed.getJSONArray(name);
            for (int i = 0; i < a.size(); i++) {
                (name.equals("forums") ? FORUMS : name.equals("threads") ? THREADS : POSTS).add(a.getJSONObject(i));
            }
        }
    }

    private Forum() {
    }

    /** t_forum_list (gid): the boards under gid (gid 0: the groups), or the board gid itself */
    static synchronized Reply list(Request r) {
        String gid = r.p("gid", "0");
        JSONArray list = new JSONArray();
        for (JSONObject f : FORUMS) {
            if (f.getString("fup").equals(gid) || (f.getString("fid").equals(gid) && "forum".equals(f.getString("type")))) {
                list.add(board(f));
            }
        }
        return ok(list);
    }

    /** t_forum_postlist (fid, page, pagesize): the board's threads, pinned then newest first */
    static synchronized Reply postlist(Request r) {
        List<JSONObject> all = new ArrayList<>();
        for (int i = THREADS.size() - 1; i >= 0; i--) {
            if (THREADS.get(i).getString("fid").equals(r.p("fid"))) {
                all.add(THREADS.get(i));
            }
        }
        all.sort((a, b) -> b.getIntValue("displayorder") - a.getIntValue("displayorder"));
        return page(all, r);
    }

    /** t_forum_glist (gid, typename, page, pagesize): the threads of the group's boards, newest first, of that type when named */
    static synchronized Reply glist(Request r) {
        List<JSONObject> all = new ArrayList<>();
        for (int i = THREADS.size() - 1; i >= 0; i--) {
            JSONObject t = THREADS.get(i);
            JSONObject f = forum(t.getString("fid"));
            if (f != null && f.getString("fup").equals(r.p("gid"))
                    && (r.p("typename", "").isEmpty() || r.p("typename").equals(typeName(t)))) {
                all.add(t);
            }
        }
        return page(all, r);
    }

    /** t_forum_viewthread (tid): the thread's page, its first post and its replies */
    static synchronized Reply viewthread(Request r) {
        JSONObject t = thread(r.p("tid"));
        if (t == null) {
            return html("帖子不存在", "<p>帖子不存在或已被删除</p>");
        }
        StringBuilder body = new StringBuilder("<h3>" + esc(t.getString("subject")) + "</h3>");
        for (JSONObject p : posts(t)) {
            body.append("<div class=\"post\"><p>").append(esc(p.getString("author"))).append(' ')
                    .append(esc(p.getString("dateline"))).append("</p><p>").append(esc(p.getString("message"))).append("</p>");
            if (!p.getString("pic").isEmpty()) {
                body.append("<img src=\"").append(esc(p.getString("pic"))).append("\">");
            }
            body.append("</div>");
        }
        return html(t.getString("subject"), body.toString());
    }

    /** t_forum_replythread (tid, uid, message, pic as base64) */
    static synchronized Reply replythread(Request r) {
        JSONObject user = user(r.p("uid"));
        if (user == null) {
            return fail(40000, "用户未激活");
        }
        JSONObject t = thread(r.p("tid"));
        if (t == null) {
            return fail(41002, "帖子不存在");
        }
        if (r.p("message", "").trim().isEmpty()) {
            return fail(41001, "回复内容不能为空");
        }
        JSONObject p = post(user, r.p("message"), picture(r, decoded(r.p("pic"))));
        p.put("tid", t.getString("tid"));
        POSTS.add(p);
        return ok(p);
    }

    /** t_forum_newthread (fid, typeid or sortid, uid, subject, message or xiangxi, pic as base64) */
    static synchronized Reply newthread(Request r) {
        JSONObject user = user(r.p("uid"));
        if (user == null) {
            return fail(40000, "用户未激活");
        }
        JSONObject f = forum(r.p("fid"));
        if (f == null || !"forum".equals(f.getString("type"))) {
            return fail(41016, "没有此板块权限");
        }
        String message = r.p("message", r.p("xiangxi", ""));
        if (r.p("subject", "").trim().isEmpty() || message.trim().isEmpty()) {
            return fail(41001, "标题和内容不能为空");
        }
        return ok(thread(f, r.p("typeid", r.p("sortid", "0")), user.getString("nickname"), user.getString("uid"),
                r.p("subject"), message, picture(r, decoded(r.p("pic")))));
    }

    /** hzpd/index.php: m=forum, c=forumThreadList a=viewThreadList (fid, page, pagesize), or c=forumThread a=viewThread (tid) */
    static Reply hzpd(Request r) {
        if ("forumThread".equals(r.p("c"))) {
            return viewthread(r);
        }
        if (!"forumThreadList".equals(r.p("c"))) {
            return Reply.notFound();
        }
        return postlist(r);
    }

    /** forum/index.php: m=forum, c=forumNewThread a=newThread (fid, subject, message, imgs) or c=forumPostReply a=reply (tid, message, imgs), as the signed-in user */
    static synchronized Reply community(Request r) {
        Matcher m = Pattern.compile("cms_uid=(\\w+)").matcher(r.cookies);
        JSONObject user = m.find() ? Users.find("uid", m.group(1)) : null;
        if (user == null) {
            return fail(40000, "请先登录");
        }
        String pic = r.p("imgs", "").split(",")[0];
        if (r.p("message", "").trim().isEmpty()) {
            return fail(41001, "内容不能为空");
        }
        if ("forumPostReply".equals(r.p("c"))) {
            JSONObject t = thread(r.p("tid"));
            if (t == null) {
                return fail(41002, "帖子不存在");
            }
            JSONObject p = post(user, r.p("message"), pic);
            p.put("tid", t.getString("tid"));
            POSTS.add(p);
            return ok(p);
        }
        JSONObject f = forum(r.p("fid"));
        if (!"forumNewThread".equals(r.p("c")) || f == null) {
            return fail(41016, "没有此板块权限");
        }
        if (r.p("subject", "").trim().isEmpty()) {
            return fail(41001, "标题不能为空");
        }
        return ok(thread(f, "0", user.getString("nickname"), user.getString("uid"), r.p("subject"), r.p("message"), pic));
    }

    /** forum/uploadimg.php (upfile): stores the picture; data.img is its address */
    static synchronized Reply uploadimg(Request r) {
        byte[] bytes = r.files.get("upfile");
        if (bytes == null || bytes.length == 0) {
            return Reply.fail(201, "请选择图片");
        }
        JSONObject data = new JSONObject(true);
        data.put("img", picture(r, bytes));
        return Reply.ok(data);
    }

    /** data/attachment/forum/<name>: a stored picture */
    static synchronized Reply attachment(Request r) {
        byte[] bytes = PICTURES.get(r.group(1));
        return bytes == null ? Reply.notFound() : Reply.file(bytes, "image/jpeg");
    }

    /** discuz/appapi/index.php (mod=group_thread, tid, page, pagesize): the thread's posts, code "E00000" */
    static synchronized Reply discuz(Request r) {
        JSONObject t = thread(r.p("tid"));
        JSONObject o = new JSONObject(true);
        if (!"group_thread".equals(r.p("mod")) || t == null) {
            o.put("code", "E00001");
            o.put("msg", "帖子不存在");
            return Reply.json(o);
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : posts(t)) {
            JSONObject e = new JSONObject(true);
            e.put("author", p.getString("author"));
            e.put("subject", p == t ? t.getString("subject") : "");
            e.put("message", p.getString("message"));
            e.put("img_url", p.getString("pic"));
            e.put("dbdateline", p.getString("dateline"));
            all.add(e);
        }
        int size = Math.max(r.i("pagesize", 15), 1);
        int from = Math.min((Math.max(r.i("page", 1), 1) - 1) * size, all.size());
        o.put("code", "E00000");
        o.put("data", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
        return Reply.json(o);
    }

    /** plugin.php (the web community's start page): its boards and their threads, each a link to the thread */
    static synchronized Reply plugin(Request r) {
        StringBuilder body = new StringBuilder();
        for (JSONObject f : FORUMS) {
            if (!"3".equals(f.getString("fup"))) {
                continue;
            }
            body.append("<h3>").append(esc(f.getString("name"))).append("</h3><ul>");
            for (int i = THREADS.size() - 1; i >= 0; i--) {
                JSONObject t = THREADS.get(i);
                if (t.getString("fid").equals(f.getString("fid"))) {
                    body.append("<li><a href=\"/hzpd/index.php?m=forum&amp;c=forumThread&amp;a=viewThread&amp;tid=")
                            .append(t.getString("tid")).append("\">").append(esc(t.getString("subject"))).append("</a></li>");
                }
            }
            body.append("</ul>");
        }
        return html("社区", body.toString());
    }

    private static JSONObject thread(JSONObject f, String typeid, String author, String authorid, String subject, String message, String pic) {
        int max = 0;
        for (JSONObject t : THREADS) {
            max = Math.max(max, t.getIntValue("tid"));
        }
        JSONObject t = new JSONObject(true);
        t.put("tid", String.valueOf(max + 1));
        t.put("fid", f.getString("fid"));
        t.put("typeid", typeid);
        t.put("subject", subject);
        t.put("authorid", authorid);
        t.put("author", author);
        t.put("dateline", now());
        t.put("views", "0");
        t.put("displayorder", "0");
        t.put("message", message);
        t.put("pic", pic);
        THREADS.add(t);
        return listed(t);
    }

    private static JSONObject post(JSONObject user, String message, String pic) {
        JSONObject p = new JSONObject(true);
        p.put("authorid", user.getString("uid"));
        p.put("author", user.getString("nickname"));
        p.put("dateline", now());
        p.put("message", message);
        p.put("pic", pic);
        return p;
    }

    /** the thread as a list shows it: its counts and its type's name as status */
    private static JSONObject listed(JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.putAll(t);
        o.remove("message");
        o.put("replies", String.valueOf(posts(t).size() - 1));
        o.put("status", typeName(t));
        return o;
    }

    /** a board as t_forum_list shows it: its counts and thread types (as a list and as id -> name) */
    private static JSONObject board(JSONObject f) {
        JSONObject o = new JSONObject(true);
        o.put("fid", f.getString("fid"));
        o.put("name", f.getString("name"));
        o.put("icon", f.getString("icon"));
        int threads = 0, posts = 0, today = 0;
        for (JSONObject t : THREADS) {
            if (t.getString("fid").equals(f.getString("fid"))) {
                threads++;
                for (JSONObject p : posts(t)) {
                    posts++;
                    today += p.getString("dateline").startsWith(now().substring(0, 10)) ? 1 : 0;
                }
            }
        }
        o.put("todayposts", String.valueOf(today));
        o.put("threads", String.valueOf(threads));
        o.put("posts", String.valueOf(posts));
        JSONArray types = f.getJSONArray("threadtypes");
        JSONObject byId = new JSONObject(true);
        for (int i = 0; types != null && i < types.size(); i++) {
            byId.put(types.getJSONObject(i).getString("id"), types.getJSONObject(i).getString("name"));
        }
        JSONObject threadtypes = new JSONObject(true);
        threadtypes.put("types", types == null ? new JSONArray() : types);
        o.put("threadtypes", threadtypes);
        o.put("types", byId);
        return o;
    }

    /** the thread's first post (the thread itself) and its replies, in order */
    private static List<JSONObject> posts(JSONObject t) {
        List<JSONObject> all = new ArrayList<>();
        all.add(t);
        for (JSONObject p : POSTS) {
            if (p.getString("tid").equals(t.getString("tid"))) {
                all.add(p);
            }
        }
        return all;
    }

    private static String typeName(JSONObject t) {
        JSONArray types = forum(t.getString("fid")).getJSONArray("threadtypes");
        for (int i = 0; types != null && i < types.size(); i++) {
            if (types.getJSONObject(i).getString("id").equals(t.getString("typeid"))) {
                return types.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    private static Reply page(List<JSONObject> all, Request r) {
        int size = Math.max(r.i("pagesize", 20), 1);
        int from = Math.min((Math.max(r.i("page", 1), 1) - 1) * size, all.size());
        JSONArray list = new JSONArray();
        for (JSONObject t : all.subList(from, Math.min(all.size(), from + size))) {
            list.add(listed(t));
        }
        if ("forumThreadList".equals(r.p("c"))) {
            JSONObject data = new JSONObject(true);
            data.put("forumlist", list);
            return ok(data);
        }
        return ok(list);
    }

    /** stores the picture and answers its address on the host asked, or "" when there is none */
    private static String picture(Request r, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        String name = (PICTURES.size() + 1) + ".jpg";
        PICTURES.put(name, bytes);
        return "http://" + r.host + "/data/attachment/forum/" + name;
    }

    private static JSONObject forum(String fid) {
        for (JSONObject f : FORUMS) {
            if (f.getString("fid").equals(fid)) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject thread(String tid) {
        for (JSONObject t : THREADS) {
            if (t.getString("tid").equals(tid)) {
                return t;
            }
        }
        return null;
    }

    /** the user a Discuz uid names (the app sends the UCenter id or the uid) */
    private static JSONObject user(String uid) {
        JSONObject u = Users.find("ucenterid", uid);
        return u != null ? u : Users.find("uid", uid);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Discuz answers {"code":20000,"msg":...,"data":...} */
    private static Reply ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 20000);
        o.put("msg", "成功");
        o.put("data", data);
        return Reply.json(o);
    }

    private static Reply fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return Reply.json(o);
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return Reply.file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** a base64 picture as the app sends it (line breaks allowed), or null */
    private static byte[] decoded(String base64) {
        try {
            return base64 == null || base64.isEmpty() ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
