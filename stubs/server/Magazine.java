/*
 * Stand-in for the app's backend server (not available here): the digital magazine and the
 * e-newspaper, on the issues of data/magazine.json and the papers of data/paper.json.
 * Magazine/api answers by its "api" parameter: periodical_cover the issues' covers, newest first,
 * paged (pageIndex, displayNumber); periodical_dir an issue's (pid) sections and articles;
 * article_view an article (id) as an HTML page. Comment/getCommentList2 lists a magazine
 * article's comments (type Magazine or MagazineA; any other type goes to the news comments);
 * Comment/dopraisev2 counts a signed-in user's praise of an article once; Stat/getStat of type
 * MagazineA counts an article's comments and praises. DataPaper/paperList lists a site's papers.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Magazine {
    private static final JSONArray ISSUES = Data.array("magazine");
    private static final JSONArray PAPERS = Data.array("paper");
    /** "article id|uid" */
    private static final Set<String> PRAISES = new HashSet<>();

    private Magazine() {
    }

    /** Magazine/api (api: periodical_cover, periodical_dir or article_view) */
    static Reply api(Request r) {
        switch (r.p("api", "")) {
            case "periodical_cover":
                return covers(r.i("pageIndex", 1), r.i("displayNumber", 15));
            case "periodical_dir":
                return directory(r.p("pid"));
            case "article_view":
                return articleView(r.p("id"));
            default:
                return answer("1", "未知接口", null);
        }
    }

    private static Reply covers(int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= ISSUES.size()) {
            return answer("1", "暂无数据", null);
        }
        JSONArray list = new JSONArray();
        for (Object o : ISSUES.subList(from, Math.min(ISSUES.size(), from + size))) {
            JSONObject issue = (JSONObject) o;
            JSONObject cover = new JSONObject(true);
            cover.put("id", issue.getString("id"));
            cover.put("name", issue.getString("name"));
            cover.put("cover_img", issue.getString("cover_img"));
            list.add(cover);
        }
        return answer("0", "成功", list);
    }

    private static Reply directory(String pid) {
        for (Object o : ISSUES) {
            JSONObject issue = (JSONObject) o;
            if (issue.getString("id").equals(pid)) {
                JSONArray sections = new JSONArray();
                for (Object s : issue.getJSONArray("sections")) {
                    JSONObject section = new JSONObject(true);
                    section.put("name", ((JSONObject) s).getString("name"));
                    JSONArray articles = new JSONArray();
                    for (Object a : ((JSONObject) s).getJSONArray("article")) {
                        JSONObject article = new JSONObject(true);
                        article.put("id", ((JSONObject) a).getString("id"));
                        article.put("title", ((JSONObject) a).getString("title"));
                        articles.add(article);
                    }
                    section.put("article", articles);
                    sections.add(section);
                }
                return answer("0", "成功", sections);
            }
        }
        return answer("1", "期刊不存在", null);
    }

    private static Reply articleView(String id) {
        JSONObject a = article(id);
        if (a == null) {
            return Reply.notFound();
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body>"
                + "<h1>" + a.getString("title") + "</h1><p>" + a.getString("author") + "</p>" + a.getString("content")
                + "</body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Comment/getCommentList2 (nid, type, Page from 1, PageSize) */
    static Reply getCommentList2(Request r) {
        if (!r.p("type", "").startsWith("Magazine")) {
            return Comments.getCommentList(r);
        }
        JSONObject a = article(r.p("nid"));
        List<Object> all = a == null ? new ArrayList<>() : a.getJSONArray("comments");
        int size = r.i("PageSize", 10);
        int from = (Math.max(r.i("Page", 1), 1) - 1) * size;
        if (from >= all.size()) {
            return Reply.fail(209, "暂无评论");
        }
        JSONArray list = new JSONArray();
        for (Object o : all.subList(from, Math.min(all.size(), from + size))) {
            JSONObject c = new JSONObject(true);
            c.putAll((JSONObject) o);
            c.put("praise", "0");
            c.put("count", "0");
            list.add(c);
        }
        return Reply.ok(list);
    }

    /** Comment/dopraisev2 (uid, type MagazineA, cid the article): data.exp, the article's praises */
    static synchronized Reply dopraisev2(Request r) {
        if (Users.find("uid", r.p("uid")) == null) {
            return Reply.fail(201, "请先登录");
        }
        if (article(r.p("cid")) == null) {
            return Reply.fail(201, "文章不存在");
        }
        if (!PRAISES.add(r.p("cid") + "|" + r.p("uid"))) {
            return Reply.fail(201, "已赞过");
        }
        JSONObject data = new JSONObject(true);
        data.put("exp", String.valueOf(praises(r.p("cid"))));
        return Reply.ok(data);
    }

    /** Stat/getStat of type MagazineA (nids "301,302"): [{nid, c_num, p_num}] */
    static synchronized Reply getStat(Request r) {
        JSONArray list = new JSONArray();
        for (String id : r.p("nids", "").split(",")) {
            JSONObject a = article(id);
            if (a != null) {
                JSONObject o = new JSONObject(true);
                o.put("nid", id);
                o.put("c_num", String.valueOf(a.getJSONArray("comments").size()));
                o.put("p_num", String.valueOf(praises(id)));
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** DataPaper/paperList (siteid): the site's papers, name, img and link */
    static Reply paperList(Request r) {
        JSONArray list = new JSONArray();
        for (Object o : PAPERS) {
            JSONObject p = (JSONObject) o;
            if (p.getString("siteid").equals(r.p("siteid"))) {
                JSONObject paper = new JSONObject(true);
                paper.put("name", p.getString("name"));
                paper.put("img", p.getString("img"));
                paper.put("link", p.getString("link"));
                list.add(paper);
            }
        }
        return list.isEmpty() ? Reply.fail(209, "暂无数据") : Reply.ok(list);
    }

    private static int praises(String id) {
        int n = 0;
        for (String p : PRAISES) {
            n += p.startsWith(id + "|") ? 1 : 0;
        }
        return n;
    }

    private static JSONObject article(String id) {
        for (Object i : ISSUES) {
            for (Object s : ((JSONObject) i).getJSONArray("sections")) {
                for (Object a : ((JSONObject) s).getJSONArray("article")) {
                    if (((JSONObject) a).getString("id").equals(id)) {
                        return (JSONObject) a;
                    }
                }
            }
        }
        return null;
    }

    /** the magazine server's own form: {"s":"0","msg":...,"data":...} */
    private static Reply answer(String s, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("s", s);
        o.put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return Reply.json(o);
    }
}
