/*
 * Stand-in for the app's backend server (not available here): the text that the article page and
 * the feed read aloud. Song/getSingleSongNews answers a news' title and its text without markup
 * (data/news.json); 209 when there is no such news.
 */
package server;

import com.alibaba.fastjson.JSONObject;

final class ReadAloud {
    private ReadAloud() {
    }

    /** Song/getSingleSongNews (nid): data.title, data.content */
    static Reply getSingleSongNews(Request r) {
        JSONObject news = Cms.find(r.p("nid"));
        if (news == null) {
            return Reply.fail(209, "暂无数据");
        }
        JSONObject data = new JSONObject(true);
        data.put("title", news.getString("title"));
        data.put("content", news.getString("content").replaceAll("<[^>]*>", ""));
        return Reply.ok(data);
    }
}
