/*
 * Stand-in for the app's backend server (not available here): the news CMS (jhxtapi/api.php) and
 * its static files (files/Public/..., files/Uploads/...), answered from data/channels.json,
 * data/news.json and data/ads.json. Channel 303 (推荐) holds every news marked "recommend"; a list
 * page answers 209 when the channel has no news and 202 past its last page, as the app expects.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Cms {
    private static final String RECOMMENDED = "303";
    private static final int STATIC_PAGE_SIZE = 15;

    private static final JSONArray CHANNELS = Data.array("channels");
    private static final JSONObject ADS = Data.object("ads");
    /** newest first */
    private static final List<JSONObject> NEWS = new ArrayList<>();

    static {
        JSONArray news = Data.array("news");
        for (int i = 0; i < news.size(); i++) {
            NEWS.add(news.getJSONObject(i));
        }
        NEWS.sort(Comparator.comparing((JSONObject n) -> n.getString("update_time")).reversed());
    }

    private Cms() {
    }

    /** Version/getAdCache (siteid): the site's splash ad: pic (picture url), time (seconds), title, url */
    static Reply getAdCache(Request r) {
        for (Object o : ADS.getJSONArray("splash")) {
            JSONObject ad = (JSONObject) o;
            if (ad.getString("siteid").equals(r.p("siteid", "1"))) {
                return Reply.ok(ad);
            }
        }
        return Reply.fail(201, "暂无广告");
    }

    /** Version/getColumnAdList (tid): the ads shown inside the channel's list: adid, position, pictype */
    static Reply getColumnAdList(Request r) {
        JSONArray list = new JSONArray();
        for (Object o : ADS.getJSONArray("column")) {
            if (((JSONObject) o).getString("tid").equals(r.p("tid"))) {
                list.add(o);
            }
        }
        return list.isEmpty() ? Reply.fail(201, "暂无广告") : Reply.ok(list);
    }

    /** Type/getTypeListCache: every channel, in order (tid, cnname, sort_order, imgpostion, childs) */
    static Reply getTypeListCache(Request r) {
        return Reply.ok(CHANNELS);
    }

    /** Type/getTypeInfo (cnname): the channel or sub-channel of that name */
    static Reply getTypeInfo(Request r) {
        JSONObject channel = channel("cnname", r.p("cnname"));
        return channel == null ? Reply.fail(201, "栏目不存在") : Reply.ok(channel);
    }

    /** Type/getSelfTypeInfo (tid): the channel; its imgpostion "1" puts list pictures on the right */
    static Reply getSelfTypeInfo(Request r) {
        JSONObject channel = channel("tid", r.p("tid"));
        return channel == null ? Reply.fail(201, "栏目不存在") : Reply.ok(channel);
    }

    /** News/getNewsListCachev2 (tid, Page from 1, PageSize) */
    static Reply getNewsListCachev2(Request r) {
        return newsPage(r.p("tid"), r.i("Page", 1), r.i("PageSize", STATIC_PAGE_SIZE));
    }

    /** files/Public/news/json/<tid>/<tid>_<page>.json: the same pages as the API, 15 a page */
    static Reply newsJson(Request r) {
        if (!known(r.group(1))) {
            return Reply.notFound();
        }
        return newsPage(r.group(1), Integer.parseInt(r.group(2)), STATIC_PAGE_SIZE);
    }

    /**
     * files/Public/flash/json/<tid>/1.json: the channel's banner, data.flash (its news marked "flash":
     * nid, tid, title, rtype, h5type, newsurl, outline, imgurl) and data.interval (seconds); an empty
     * list for a tid without news (a community's banner before it has any)
     */
    static Reply flashJson(Request r) {
        String tid = r.group(1);
        JSONArray flash = new JSONArray();
        for (JSONObject n : news(tid)) {
            if ("1".equals(n.getString("flash"))) {
                JSONObject f = new JSONObject(true);
                for (String key : new String[]{"nid", "tid", "title", "rtype", "h5type", "newsurl", "outline"}) {
                    f.put(key, n.get(key));
                }
                JSONArray imgs = n.getJSONArray("imgs");
                f.put("imgurl", imgs == null || imgs.isEmpty() ? null : imgs.getString(0));
                flash.add(f);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("flash", flash);
        data.put("interval", "4");
        return Reply.ok(data);
    }

    /** files/Uploads/<path>: a picture in data/uploads */
    static Reply upload(Request r) throws Exception {
        byte[] bytes = Data.file("uploads", r.group(1));
        if (bytes == null) {
            return Reply.notFound();
        }
        String type = URLConnection.guessContentTypeFromName(r.group(1));
        return Reply.file(bytes, type == null ? "application/octet-stream" : type);
    }

    private static Reply newsPage(String tid, int page, int size) {
        List<JSONObject> all = news(tid);
        if (all.isEmpty()) {
            return Reply.fail(209, "暂无数据");
        }
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return Reply.fail(202, "已到最后");
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : all.subList(from, Math.min(all.size(), from + size))) {
            list.add(listed(n));
        }
        return Reply.ok(list);
    }

    /** the channel's news, newest first */
    static List<JSONObject> news(String tid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : NEWS) {
            if (RECOMMENDED.equals(tid) ? "1".equals(n.getString("recommend")) : n.getString("tid").equals(tid)) {
                out.add(n);
            }
        }
        return out;
    }

    /** the news of this nid, or null */
    static JSONObject find(String nid) {
        for (JSONObject n : NEWS) {
            if (n.getString("nid").equals(nid)) {
                return n;
            }
        }
        return null;
    }

    /** a news as a list shows it: all but its content */
    static JSONObject listed(JSONObject news) {
        JSONObject o = new JSONObject(true);
        o.putAll(news);
        o.remove("content");
        return o;
    }

    /** the channel or sub-channel whose field has this value, or null */
    static JSONObject channel(String field, String value) {
        for (Object o : CHANNELS) {
            JSONObject c = (JSONObject) o;
            if (value != null && value.equals(c.getString(field))) {
                return c;
            }
            JSONArray childs = c.getJSONArray("childs");
            for (int i = 0; childs != null && i < childs.size(); i++) {
                if (value != null && value.equals(childs.getJSONObject(i).getString(field))) {
                    return childs.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static boolean known(String tid) {
        return channel("tid", tid) != null || !news(tid).isEmpty();
    }
}
