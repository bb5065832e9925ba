/*
 * Stand-in for the app's backend server (not available here): the web pages the app opens and the
 * points service. An H5 item's page (its newsurl .../h5/<nid>.html: H5 news, live, vote, campaign
 * and link items of data/news.json), the share pages Public/newsview (nid), Public/photoview (id: an
 * album news, its pictures and captions from data/detail.json) and Public/videoview (id), the points
 * mall (front/mall/...: its campaign pages as links, and the signed-in user's points), Userv2/
 * userLoginOut (ends the sign-in that the cookie names; urllist: the pages to load after it) and
 * gmugc Pbuser/addScore (books points for what a signed-in user did, in memory). The partner and shop
 * pages from data/partners.json: the portal's eportal/ui (pageId), the investment site's /h5 and the
 * shop's app.php (m=groupbuy&a=index with the signed-in user's token, m=user&a=logout); the district
 * government site's /zxbs/, /sjfb/, /xxgk/ and the app host's /h5logintest/index.html, also from partners.json.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pages {
    private static final String MALL = "https://act.newsapp.example/front/mall/index.html";
    private static final JSONArray ALBUMS = Data.object("detail").getJSONArray("albums");
    private static final JSONObject PARTNERS = Data.object("partners");
    /** points a user earns for each action the app reports */
    private static final Map<String, Integer> POINTS = Map.of("openApp", 2, "openPush", 1, "read", 1,
            "praise", 1, "praise2", 1, "comment", 2, "subscribe", 1);
    /** uid -> points booked here */
    private static final Map<String, Integer> SCORES = new HashMap<>();

    private Pages() {
    }

    /** .../h5/<nid>.html: an H5 item's own page */
    static Reply h5(Request r) {
        return item(Detail.news(r.group(1)));
    }

    /** index.php?s=/Public/newsview/nid/<nid>: the article's share page */
    static Reply newsview(Request r) {
        return item(Detail.news(r.p("nid")));
    }

    /** index.php?s=/Public/videoview/id/<nid>: a video news' share page */
    static Reply videoview(Request r) {
        return item(Detail.news(r.p("id")));
    }

    /** index.php?s=/Public/photoview/id/<nid>: an album news' share page, its pictures with captions */
    static Reply photoview(Request r) {
        JSONObject n = Detail.news(r.p("id"));
        if (n == null) {
            return Reply.notFound();
        }
        StringBuilder body = new StringBuilder();
        for (Object a : ALBUMS) {
            if (((JSONObject) a).getString("pid").equals(n.getString("rvalue"))) {
                for (Object p : ((JSONObject) a).getJSONArray("subphoto")) {
                    body.append("<figure><img src=\"").append(((JSONObject) p).getString("subphoto"))
                            .append("\"/><figcaption>").append(((JSONObject) p).getString("subdesc")).append("</figcaption></figure>");
                }
            }
        }
        return page(n.getString("title"), body.toString());
    }

    /** front/mall/...: the points mall, its campaign pages (items of h5type 3) and the signed-in user's points */
    static Reply mall(Request r) {
        StringBuilder body = new StringBuilder();
        JSONObject user = Users.find("uid", signedIn(r));
        body.append(user == null ? "<p>登录后查看积分</p>"
                : "<p>" + user.getString("nickname") + " 积分 " + score(user.getString("uid")) + "</p>");
        for (Object o : Data.array("news")) {
            JSONObject n = (JSONObject) o;
            if ("7".equals(n.getString("rtype")) && "3".equals(n.getString("h5type"))) {
                body.append("<p><a href=\"").append(n.getString("newsurl")).append("\">").append(n.getString("title")).append("</a></p>");
            }
        }
        return page("积分商城", body.toString());
    }

    /** eportal/ui (pageId): the portal page of that id */
    static Reply portal(Request r) {
        for (Object o : PARTNERS.getJSONArray("portal")) {
            if (((JSONObject) o).getString("pageId").equals(r.p("pageId"))) {
                return lines((JSONObject) o, "");
            }
        }
        return Reply.notFound();
    }

    /** /h5: the investment site's page */
    static Reply invest(Request r) {
        return lines(PARTNERS.getJSONObject("invest"), "");
    }

    /** app.php (m, a, token): the shop's group-buy page, for the user whose token it is, or signed out (m=user&a=logout) */
    static Reply shop(Request r) {
        String action = r.p("m", "") + "/" + r.p("a", "");
        if (!"groupbuy/index".equals(action) && !"user/logout".equals(action)) {
            return Reply.notFound();
        }
        JSONObject user = "groupbuy/index".equals(action) ? Users.find("token", r.p("token", null)) : null;
        return lines(PARTNERS.getJSONObject("groupbuy"), user == null ? "<p>登录后参加团购</p>" : "<p>" + user.getString("nickname") + " 的团购</p>");
    }

    /** /zxbs/, /sjfb/, /xxgk/ (the district government site) and /h5logintest/index.html: that page of partners.json's gov */
    static Reply gov(Request r) {
        return lines(PARTNERS.getJSONObject("gov").getJSONObject(r.path), "");
    }

    /** Userv2/userLoginOut: clears the sign-in cookie; urllist the mall page to load signed out */
    static Reply userLoginOut(Request r) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", "已退出");
        o.put("urllist", new JSONArray(java.util.List.of(MALL + "#/")));
        return Reply.json(o).withCookie("cms_uid=; Domain=example; Path=/; Max-Age=0");
    }

    /** gmugc Pbuser/addScore (uid, action, from, id): books the action's points; data.score the user's total */
    static synchronized Reply addScore(Request r) {
        if (Users.find("uid", r.p("uid")) == null) {
            return Reply.fail(201, "用户不存在");
        }
        Integer points = POINTS.get(r.p("action", ""));
        if (points == null) {
            return Reply.fail(201, "未知操作");
        }
        SCORES.merge(r.p("uid"), points, Integer::sum);
        JSONObject data = new JSONObject(true);
        data.put("score", String.valueOf(SCORES.get(r.p("uid"))));
        return Reply.ok(data);
    }

    static synchronized int score(String uid) {
        return SCORES.getOrDefault(uid, 0);
    }

    private static String signedIn(Request r) {
        Matcher m = Pattern.compile("cms_uid=(\\w+)").matcher(r.cookies);
        return m.find() ? m.group(1) : null;
    }

    private static Reply item(JSONObject n) {
        if (n == null) {
            return Reply.notFound();
        }
        String content = n.getString("content");
        return page(n.getString("title"), "<p>" + n.getString("copyfrom") + " " + n.getString("update_time") + "</p>"
                + (content == null || content.isEmpty() ? "<p>" + n.getString("outline") + "</p>" : content));
    }

    /** a page of the data's title, the head given and its lines */
    private static Reply lines(JSONObject data, String head) {
        StringBuilder body = new StringBuilder(head);
        for (Object line : data.getJSONArray("lines")) {
            body.append("<p>").append(line).append("</p>");
        }
        return page(data.getString("title"), body.toString());
    }

    private static Reply page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
