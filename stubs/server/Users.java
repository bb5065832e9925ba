/*
 * Stand-in for the app's backend server (not available here): the registered users, in memory,
 * seeded from data/users.json (uid, username, password, nickname, mobile, avatar_path, desc, ...).
 * Register and login endpoints use it; what a user is shown never carries the password.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Users {
    private static final List<JSONObject> ALL = new ArrayList<>();

    static {
        JSONArray seed = Data.array("users");
        for (int i = 0; i < seed.size(); i++) {
            ALL.add(seed.getJSONObject(i));
        }
    }

    private Users() {
    }

    /** the user whose field (uid, username, mobile...) has this value, or null */
    static synchronized JSONObject find(String field, String value) {
        for (JSONObject u : ALL) {
            if (value != null && value.equals(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    /** stores a new user under the next free uid and answers it */
    static synchronized JSONObject add(JSONObject user) {
        int max = 1000;
        for (JSONObject u : ALL) {
            max = Math.max(max, u.getIntValue("uid"));
        }
        user.put("uid", String.valueOf(max + 1));
        ALL.add(user);
        return user;
    }

    /** every user, as a copy of the list */
    static synchronized List<JSONObject> all() {
        return new ArrayList<>(ALL);
    }

    /** the user as the app is shown it: every field but the password */
    static JSONObject shown(JSONObject user) {
        JSONObject o = new JSONObject(true);
        o.putAll(user);
        o.remove("password");
        return o;
    }
}
