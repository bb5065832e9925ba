/*
 * Stand-in for the app's backend server (not available here): accounts, working on the Users store.
 * An SMS code is made by Users/sendsmsAZX for one mobile; no SMS goes out from here, so the server
 * prints it and leaves it in the System property "stub.sms.<mobile>" for whoever runs the server
 * (the test JVM). Users/verification accepts only that code and marks the mobile verified, which
 * registration (Userv2/userReg), reset (Userv2/resetPwd) and a phone change (Userv2/ucenterChangeMobile)
 * then need. Registration and sign-in set the sign-in cookie; sign-in checks the password; a change
 * checks the old one. Invite codes: each user has one (my_invitcode) and binds another's
 * once (invitcode).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Accounts {
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Set<String> VERIFIED = new HashSet<>();
    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** Users/sendsmsAZX (mobile): a new 6-digit code for that mobile */
    static synchronized Reply sendsms(Request r) {
        String mobile = r.p("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(201, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        System.setProperty("stub.sms." + mobile, code);
        System.out.println("[stub-server] SMS to " + mobile + ": " + code);
        return Reply.ok(null);
    }

    /** Users/verification (mobile, mobile_code): the code last sent to that mobile, once */
    static synchronized Reply verification(Request r) {
        String mobile = r.p("mobile", "");
        String code = CODES.get(mobile);
        if (code == null || !code.equals(r.p("mobile_code"))) {
            return Reply.fail(201, "验证码错误");
        }
        CODES.remove(mobile);
        VERIFIED.add(mobile);
        return Reply.ok(null);
    }

    /** Userv2/userReg (discuzName, mobile, password): a new user on a verified mobile */
    static synchronized Reply userReg(Request r) {
        String mobile = r.p("mobile", "");
        String name = r.p("discuzName", "");
        if (!VERIFIED.remove(mobile)) {
            return Reply.fail(201, "请先验证手机号");
        }
        if (Users.find("mobile", mobile) != null) {
            return Reply.fail(201, "该手机号已注册");
        }
        if (name.isEmpty() || Users.find("username", name) != null) {
            return Reply.fail(201, "用户名已存在");
        }
        JSONObject user = new JSONObject(true);
        user.put("username", name);
        user.put("password", r.p("password", ""));
        user.put("nickname", name);
        user.put("mobile", mobile);
        user.put("desc", "");
        user.put("logintype", "1");
        user.put("status", "2");
        user.put("invitcode", "");
        Users.add(user);
        user.put("ucenterid", user.getString("uid"));
        user.put("token", "tk" + user.getString("uid"));
        user.put("my_invitcode", "A" + user.getString("uid"));
        return Reply.ok(Users.shown(user)).withCookie("cms_uid=" + user.getString("uid") + "; Domain=example; Path=/");
    }

    /** Userv2/userLogin (username: a mobile or a user name, password); a user without a token gets one, as on registering */
    static synchronized Reply userLogin(Request r) {
        JSONObject user = byNameOrMobile(r.p("username"));
        if (user == null) {
            return Reply.fail(201, "用户不存在");
        }
        if (!user.getString("password").equals(r.p("password"))) {
            return Reply.fail(201, "密码错误");
        }
        if (user.getString("token").isEmpty()) {
            user.put("token", "tk" + user.getString("uid"));
        }
        return Reply.ok(Users.shown(user)).withCookie("cms_uid=" + user.getString("uid") + "; Domain=example; Path=/");
    }

    /** User/cmsChangeUser (nickname or desc) for the user that the sign-in cookie names */
    static synchronized Reply cmsChangeUser(Request r) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("cms_uid=(\\w+)").matcher(r.cookies);
        JSONObject user = m.find() ? Users.find("uid", m.group(1)) : null;
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (r.p("nickname") != null) {
            user.put("nickname", r.p("nickname"));
        }
        if (r.p("desc") != null) {
            user.put("desc", r.p("desc"));
        }
        return Reply.ok(Users.shown(user));
    }

    /** Userv2/resetPwd (username: the verified mobile, new_pwd) */
    static synchronized Reply resetPwd(Request r) {
        String mobile = r.p("username", "");
        JSONObject user = Users.find("mobile", mobile);
        if (user == null) {
            return Reply.fail(201, "该手机号未注册");
        }
        if (!VERIFIED.remove(mobile)) {
            return Reply.fail(201, "请先验证手机号");
        }
        user.put("password", r.p("new_pwd", ""));
        return Reply.ok(null);
    }

    /** Userv2/ucenterChangeMobile (username, mobile: the new, verified mobile): the user with that mobile */
    static synchronized Reply ucenterChangeMobile(Request r) {
        String mobile = r.p("mobile", "");
        JSONObject user = Users.find("username", r.p("username"));
        if (user == null) {
            return Reply.fail(201, "用户不存在");
        }
        if (!VERIFIED.remove(mobile)) {
            return Reply.fail(201, "请先验证手机号");
        }
        if (Users.find("mobile", mobile) != null) {
            return Reply.fail(201, "该手机号已注册");
        }
        user.put("mobile", mobile);
        return Reply.ok(Users.shown(user));
    }

    /** Userv2/ucenterChangePwd (username: user name or nickname, old_pwd, new_pwd, ignore_oldpw) */
    static synchronized Reply ucenterChangePwd(Request r) {
        JSONObject user = Users.find("username", r.p("username"));
        if (user == null) {
            user = Users.find("nickname", r.p("username"));
        }
        if (user == null) {
            return Reply.fail(201, "用户不存在");
        }
        if (!"1".equals(r.p("ignore_oldpw")) && !user.getString("password").equals(r.p("old_pwd"))) {
            return Reply.fail(201, "旧密码错误");
        }
        user.put("password", r.p("new_pwd", ""));
        return Reply.ok(null);
    }

    /** Nickname/updateNickname (uid: the user's ucenterid, new_nickname) */
    static synchronized Reply updateNickname(Request r) {
        JSONObject user = Users.find("ucenterid", r.p("uid"));
        String nickname = r.p("new_nickname", "");
        if (user == null) {
            return Reply.fail(201, "用户不存在");
        }
        if (nickname.isEmpty()) {
            return Reply.fail(201, "请输入新的昵称");
        }
        user.put("nickname", nickname);
        JSONObject o = new JSONObject(true);
        o.put("code", "200");
        o.put("msg", "修改成功");
        return Reply.json(o);
    }

    /** Nickname/getCurrentNickname (uid: the user's ucenterid) */
    static synchronized Reply getCurrentNickname(Request r) {
        JSONObject user = Users.find("ucenterid", r.p("uid"));
        if (user == null) {
            return Reply.fail(201, "用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("nickname", user.getString("nickname"));
        o.put("hasCheck", 0);
        return Reply.ok(o);
    }

    /**
     * Users/sendinvitedcode (uid, invitcode): binds another user's code to this user, once; a user
     * who has bound one is answered with that binding (code 200, as the app reads it) and "已经填写过邀请码"
     */
    static synchronized Reply sendinvitedcode(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        JSONObject inviter = Users.find("my_invitcode", r.p("invitcode"));
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (!user.getString("invitcode").isEmpty()) {
            JSONObject o = new JSONObject(true);
            o.put("code", 200);
            o.put("msg", "已经填写过邀请码");
            o.put("data", invited(user, Users.find("my_invitcode", user.getString("invitcode"))));
            return Reply.json(o);
        }
        if (inviter == null || inviter == user) {
            return Reply.fail(201, "无效邀请码");
        }
        user.put("invitcode", inviter.getString("my_invitcode"));
        user.put("invit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return Reply.ok(invited(user, inviter));
    }

    /** Users/isvitited (uid): flag "1" with the inviter when the user has bound a code, else "0" */
    static synchronized Reply isvitited(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        JSONObject data = new JSONObject(true);
        data.put("flag", "0");
        if (user == null) {
            return Reply.ok(data);
        }
        data.put("my_invitcode", user.getString("my_invitcode"));
        JSONObject inviter = Users.find("my_invitcode", user.getString("invitcode"));
        if (inviter != null) {
            data.putAll(invited(user, inviter));
            data.put("flag", "1");
        }
        return Reply.ok(data);
    }

    /** Users/myinvitelist (uid): the users who bound this user's code, counted by day */
    static synchronized Reply myinvitelist(Request r) {
        JSONObject me = Users.find("uid", r.p("uid"));
        if (me == null) {
            return Reply.fail(201, "请先登录");
        }
        Map<String, Integer> byDay = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (JSONObject u : Users.all()) {
            if (me.getString("my_invitcode").equals(u.getString("invitcode"))) {
                String day = u.getString("invit_time") == null ? "" : u.getString("invit_time").substring(0, 10);
                byDay.merge(day, 1, Integer::sum);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : byDay.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("create_time", e.getKey());
            o.put("nums", String.valueOf(e.getValue()));
            o.put("validnum", String.valueOf(e.getValue()));
            list.add(o);
        }
        return list.isEmpty() ? Reply.fail(201, "暂无邀请记录") : Reply.ok(list);
    }

    private static JSONObject invited(JSONObject user, JSONObject inviter) {
        JSONObject o = new JSONObject(true);
        o.put("username", inviter.getString("nickname"));
        o.put("invit_username", inviter.getString("nickname"));
        o.put("create_time", user.getString("invit_time"));
        o.put("invit_time", user.getString("invit_time"));
        o.put("my_invitcode", user.getString("my_invitcode"));
        return o;
    }

    private static JSONObject byNameOrMobile(String name) {
        JSONObject user = Users.find("mobile", name);
        return user != null ? user : Users.find("username", name);
    }
}
