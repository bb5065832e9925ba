/*
 * Stand-in for the app's backend server (not available here): subscription accounts (订阅号), in
 * memory over data/writers.json: the account categories, one category's accounts or the accounts a
 * user (or, signed out, a device) follows, account search by name or category, one account's
 * profile, follow and unfollow, and the feed's street and media rows. An account's news are those
 * of its channel (tid), which its page asks News/getNewsListCachev2 for; each account shows how
 * many news it has (articles), its followers (fans) and whether the asker follows it (isfocus).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Subscriptions {
    private static final JSONObject DATA = Data.object("writers");
    /** "did|follower", in the order followed */
    private static final Set<String> FOLLOWS = new LinkedHashSet<>();

    private Subscriptions() {
    }

    /** Writer/getTypeListCache: the categories, id and name */
    static Reply getTypeListCache(Request r) {
        return Reply.ok(DATA.getJSONArray("types"));
    }

    /** Writer/writerList (who: a category id, 0 for all; flag 1: those of them the asker follows; Page, PageSize) */
    static synchronized Reply writerList(Request r) {
        String follower = Comments.who(r);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject w : writers()) {
            if (("0".equals(r.p("who")) || w.getString("type").equals(r.p("who")))
                    && (!"1".equals(r.p("flag")) || FOLLOWS.contains(w.getString("did") + "|" + follower))) {
                all.add(shown(w, follower));
            }
        }
        return page(all, r);
    }

    /** Writer/writerSearch (nicknameortype, page, pageSize, uid or device): a page of the accounts whose name holds it or of that category */
    static synchronized Reply writerSearch(Request r) {
        String word = r.p("nicknameortype", "").trim();
        if (word.isEmpty()) {
            return Reply.fail(210, "参数有误");
        }
        JSONArray list = new JSONArray();
        for (JSONObject w : writers()) {
            if (w.getString("nickname").contains(word) || word.equals(typeName(w.getString("type")))) {
                list.add(shown(w, Comments.who(r)));
            }
        }
        if (list.isEmpty()) {
            return Reply.fail(209, "暂无数据");
        }
        List<Object> page = UserCentre.page(list, r.i("page", 1), r.i("pageSize", 15));
        return Reply.ok(page == null ? new JSONArray() : new JSONArray(page));
    }

    /** Writer/writerInfo (uid: the account's did, nowuid or device: the asker) */
    static synchronized Reply writerInfo(Request r) {
        JSONObject w = writer(r.p("uid"));
        if (w == null) {
            return Reply.fail(201, "账号不存在");
        }
        return Reply.ok(shown(w, r.p("nowuid", "device:" + r.p("device", ""))));
    }

    /** Writer/writerMore (uid or device): the accounts to follow, those the asker does not follow first */
    static synchronized Reply writerMore(Request r) {
        JSONArray list = new JSONArray();
        for (String focus : new String[]{"0", "1"}) {
            for (JSONObject w : writers()) {
                JSONObject s = shown(w, Comments.who(r));
                if (focus.equals(s.getString("isfocus"))) {
                    list.add(s);
                }
            }
        }
        return list.isEmpty() ? Reply.fail(209, "暂无数据") : Reply.ok(list);
    }

    /** User/focusOnUser (uid or device, focusid): 203 when already followed, 210 when no such account */
    static synchronized Reply focusOnUser(Request r) {
        if (writer(r.p("focusid")) == null) {
            return Reply.fail(210, "参数有误");
        }
        return FOLLOWS.add(r.p("focusid") + "|" + Comments.who(r)) ? Reply.ok(null) : Reply.fail(203, "已订阅");
    }

    /** User/removeFocus (uid or device, focusid): 203 when not followed */
    static synchronized Reply removeFocus(Request r) {
        if (writer(r.p("focusid")) == null) {
            return Reply.fail(210, "参数有误");
        }
        return FOLLOWS.remove(r.p("focusid") + "|" + Comments.who(r)) ? Reply.ok(null) : Reply.fail(203, "未订阅");
    }

    /** Street/getStreetGroup: the street accounts of the feed's street row (nickname, avatar_path, newsurl) */
    static Reply getStreetGroup(Request r) {
        return Reply.ok(DATA.getJSONArray("streets"));
    }

    /** Media/getMediaGroup: the media of the feed's media row (nickname, avatar_path, newsurl) */
    static Reply getMediaGroup(Request r) {
        return Reply.ok(DATA.getJSONArray("media"));
    }

    private static List<JSONObject> writers() {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : DATA.getJSONArray("writers")) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private static JSONObject writer(String did) {
        for (JSONObject w : writers()) {
            if (w.getString("did").equals(did)) {
                return w;
            }
        }
        return null;
    }

    private static String typeName(String id) {
        for (Object o : DATA.getJSONArray("types")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return null;
    }

    /** the account as the app reads it (DingYueHaoBean), for this follower */
    private static JSONObject shown(JSONObject w, String follower) {
        int fans = 0;
        for (String f : FOLLOWS) {
            fans += f.startsWith(w.getString("did") + "|") ? 1 : 0;
        }
        JSONObject o = new JSONObject(true);
        o.putAll(w);
        o.put("fans", String.valueOf(w.getIntValue("fans") + fans));
        o.put("articles", String.valueOf(Cms.news(w.getString("tid")).size()));
        o.put("isfocus", FOLLOWS.contains(w.getString("did") + "|" + follower) ? "1" : "0");
        return o;
    }

    private static Reply page(List<JSONObject> all, Request r) {
        List<JSONObject> page = UserCentre.page(all, r);
        if (page == null) {
            return r.i("Page", 1) > 1 ? Reply.fail(202, "已到最后") : Reply.fail(209, "暂无数据");
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(page)));
    }
}
