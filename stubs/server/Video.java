/*
 * Stand-in for the app's backend server (not available here): video, answered from data/video.json
 * and the pictures and videos in data/uploads/video (served by Cms.upload). The 视听 channels'
 * static news and banner JSON (500 电视, 502 短视频, 503 直播), paged 15 a page as Cms pages; a
 * video's comments (Comment/getVideoComments: vid, pid 0 for its comments, else the comment whose
 * replies) and a praise on a comment (Comment/commentPraise: comm_id), both kept by Comments; the
 * live rooms of a category (categoryLiveRooms.action: categoryId, pageNo, pageSize); the older
 * video section's channels (Video/getTypeListCache) and their videos (Video/getVideoListCache: tid,
 * Page, PageSize).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Video {
    private static final int STATIC_PAGE_SIZE = 15;
    private static final JSONObject DATA = Data.object("video");

    private Video() {
    }

    /** the video news of this nid, else the older section's video of this vid as an item (rtype 3), or null */
    static JSONObject find(String nid) {
        JSONObject n = first(DATA.getJSONArray("news"), "nid", nid);
        JSONObject v = n != null ? null : first(DATA.getJSONArray("videos"), "vid", nid);
        if (v != null) {
            n = new JSONObject(true);
            n.put("nid", nid);
            n.put("tid", v.getString("tid"));
            n.put("title", v.getString("title"));
            n.put("rtype", "3");
        }
        return n;
    }

    /** files/Public/news/json/<tid>/<tid>_<page>.json of a video channel: 209 when empty, 202 past the end */
    static Reply newsJson(Request r) {
        List<Object> all = all(DATA.getJSONArray("news"), "tid", r.group(1));
        return page(all, Integer.parseInt(r.group(2)), STATIC_PAGE_SIZE);
    }

    /** files/Public/flash/json/<tid>/1.json of a video channel: data.flash, its news marked "flash" */
    static Reply flashJson(Request r) {
        JSONArray flash = new JSONArray();
        for (Object o : all(DATA.getJSONArray("news"), "tid", r.group(1))) {
            JSONObject n = (JSONObject) o;
            if ("1".equals(n.getString("flash"))) {
                JSONObject f = new JSONObject(true);
                for (String key : new String[]{"nid", "tid", "title", "rtype", "h5type", "newsurl", "outline"}) {
                    f.put(key, n.get(key));
                }
                f.put("imgurl", n.getJSONArray("imgs").getString(0));
                flash.add(f);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("flash", flash);
        data.put("interval", "4");
        return Reply.ok(data);
    }

    /** Comment/getVideoComments (vid, pid, page, pageSize): the video's comments, or a comment's replies */
    static Reply getVideoComments(Request r) {
        String pid = r.p("pid", "0");
        if (!"0".equals(pid)) {
            r.params.put("cid", pid);
            return Comments.getmoreComment(r);
        }
        r.params.put("nid", r.p("vid", ""));
        r.params.put("Page", r.p("page", "1"));
        r.params.put("PageSize", r.p("pageSize", "10"));
        return Comments.getCommentList(r);
    }

    /** Comment/commentPraise (comm_id, uid or device): a praise on the comment, once each */
    static Reply commentPraise(Request r) {
        r.params.put("cid", r.p("comm_id", ""));
        return Comments.praiseOnComment(r);
    }

    /** apiserver/categoryLiveRooms.action (categoryId, pageNo, pageSize): {pageNo, total, list} */
    static Reply categoryLiveRooms(Request r) {
        List<Object> rooms = all(DATA.getJSONArray("rooms"), "categoryId", r.p("categoryId", ""));
        int size = Math.max(r.i("pageSize", STATIC_PAGE_SIZE), 1);
        int from = Math.min(rooms.size(), (Math.max(r.i("pageNo", 1), 1) - 1) * size);
        JSONObject o = new JSONObject(true);
        o.put("pageNo", r.i("pageNo", 1));
        o.put("total", rooms.size());
        o.put("list", new JSONArray(new ArrayList<>(rooms.subList(from, Math.min(rooms.size(), from + size)))));
        return Reply.json(o);
    }

    /** Video/getTypeListCache: the video channels (tid, cnname, sort_order) */
    static Reply getTypeListCache(Request r) {
        return Reply.ok(DATA.getJSONArray("channels"));
    }

    /** Video/getVideoListCache (tid, Page, PageSize): the channel's videos */
    static Reply getVideoListCache(Request r) {
        return page(all(DATA.getJSONArray("videos"), "tid", r.p("tid", "")), r.i("Page", 1), r.i("PageSize", STATIC_PAGE_SIZE));
    }

    private static Reply page(List<Object> all, int page, int size) {
        if (all.isEmpty()) {
            return Reply.fail(209, "暂无数据");
        }
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        if (from >= all.size()) {
            return Reply.fail(202, "已到最后");
        }
        return Reply.ok(new JSONArray(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    private static List<Object> all(JSONArray items, String field, String value) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            if (((JSONObject) o).getString(field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONObject first(JSONArray items, String field, String value) {
        List<Object> found = all(items, field, value);
        return found.isEmpty() ? null : (JSONObject) found.get(0);
    }
}
