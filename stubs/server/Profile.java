/*
 * Stand-in for the app's backend server (not available here): the user centre's points and avatar,
 * for the user whose token the X-TOKEN header carries. Pbuser/getUserScore answers the points that
 * Pbuser/addScore booked for that user (Pages.score); Pbuser/getAvatarList lists the avatars of
 * data/avatars.json (the one the user wears marked isSelect "1"); Pbuser/updateAvatar puts the
 * chosen avatar in the user's avatar_path and answers its avatarUrl.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Profile {
    private static final JSONArray AVATARS = Data.array("avatars");

    private Profile() {
    }

    private static JSONObject me(Request r) {
        return r.token.isEmpty() ? null : Users.find("token", r.token);
    }

    /** gmugc Pbuser/getUserScore (X-TOKEN): data.totalPoints, the user's booked points */
    static Reply getUserScore(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        JSONObject data = new JSONObject(true);
        data.put("totalPoints", String.valueOf(Pages.score(user.getString("uid"))));
        return Reply.ok(data);
    }

    /** gmugc Pbuser/getAvatarList: data.list [{id, url, isSelect}] */
    static synchronized Reply getAvatarList(Request r) {
        JSONObject user = me(r);
        JSONArray list = new JSONArray();
        for (int i = 0; i < AVATARS.size(); i++) {
            JSONObject a = new JSONObject(true);
            a.putAll(AVATARS.getJSONObject(i));
            a.put("isSelect", user != null && a.getString("url").equals(user.getString("avatar_path")) ? "1" : "0");
            list.add(a);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /** gmugc Pbuser/updateAvatar (X-TOKEN, avatarId): the user's avatar_path becomes that avatar; data.avatarUrl */
    static synchronized Reply updateAvatar(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        for (int i = 0; i < AVATARS.size(); i++) {
            JSONObject a = AVATARS.getJSONObject(i);
            if (a.getString("id").equals(r.p("avatarId"))) {
                user.put("avatar_path", a.getString("url"));
                JSONObject o = new JSONObject(true);
                o.put("code", 200);
                o.put("msg", "头像已更换");
                o.put("data", new JSONObject(java.util.Map.of("avatarUrl", a.getString("url"))));
                return Reply.json(o);
            }
        }
        return Reply.fail(201, "头像不存在");
    }
}
