/*
 * Stand-in for the app's backend server (not available here): news search. Search/getSearchv2
 * answers, a page at a time and newest first, the news of data/news.json whose title or text holds
 * the keyword.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Search {
    private Search() {
    }

    /** Search/getSearchv2 (content, Page from 1, PageSize) */
    static Reply getSearchv2(Request r) {
        String word = r.p("content", "").trim();
        if (word.isEmpty()) {
            return Reply.fail(210, "请输入内容");
        }
        List<JSONObject> found = new ArrayList<>();
        for (Object o : Data.array("news")) {
            JSONObject news = Cms.find(((JSONObject) o).getString("nid"));
            if (news.getString("title").contains(word) || news.getString("content").replaceAll("<[^>]*>", "").contains(word)) {
                found.add(news);
            }
        }
        found.sort(Comparator.comparing((JSONObject n) -> n.getString("update_time")).reversed());
        List<JSONObject> page = UserCentre.page(found, r);
        if (page == null) {
            return found.isEmpty() ? Reply.fail(209, "暂无数据") : Reply.fail(202, "已到最后");
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : page) {
            list.add(Cms.listed(n));
        }
        return Reply.ok(list);
    }
}
