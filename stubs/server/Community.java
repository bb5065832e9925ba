/*
 * Stand-in for the app's backend server (not available here): the community 光明城事 (gmugc.php and
 * ugc.php), in memory, seeded from data/ugc.json (boards, members, posts) and data/community.json
 * (the streets and their communities, also served as the static community list). A user is the one
 * whose token the X-TOKEN header carries (or, where the app sends one, whose uid). A member's
 * community is kept per user; a post made is stored and listed first in its feeds (all posts, a
 * board's, a community's, a user's; a keyword filters them); an uploaded picture is kept and served
 * back under files/Uploads/ugc/; replies are listed under their post; follows and praise are kept
 * per user. The video service (vt_upload) gives an upload token for a file's name and size, keeps
 * the file posted with that token and serves it back; its transcoding is done at once.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Community {
    private static final String UPLOADS = "https://files.newsapp.example/newsapp/files/Uploads/";
    private static final String VIDEO_FILES = "http://video-upload.example/vt_upload/files/";
    private static final JSONObject SEED = Data.object("ugc");
    private static final JSONArray STREETS = Data.array("community");
    /** uid -> {communityid, level} */
    private static final Map<String, JSONObject> MEMBERS = new HashMap<>();
    private static final List<JSONObject> POSTS = new ArrayList<>();
    private static final List<JSONObject> REPLIES = new ArrayList<>();
    /** "follower|followed" -> when */
    private static final Map<String, String> FOLLOWS = new LinkedHashMap<>();
    /** "tid|uid or device" */
    private static final Set<String> PRAISES = new LinkedHashSet<>();
    private static final Map<String, byte[]> PICTURES = new HashMap<>();
    /** upload token -> the file's name */
    private static final Map<String, String> VIDEO_TOKENS = new HashMap<>();
    private static final List<byte[]> VIDEOS = new ArrayList<>();

    static {
        for (Map.Entry<String, Object> e : SEED.getJSONObject("members").entrySet()) {
            MEMBERS.put(e.getKey(), (JSONObject) e.getValue());
        }
        for (int i = 0; i < SEED.getJSONArray("posts").size(); i++) {
            POSTS.add(0, SEED.getJSONArray("posts").getJSONObject(i));
        }
    }

    private Community() {
    }

    /** the user the request signs in as: its X-TOKEN, else its uid parameter; or null */
    private static JSONObject me(Request r) {
        if (!r.token.isEmpty()) {
            return Users.find("token", r.token);
        }
        return Users.find("uid", r.p("uid"));
    }

    /** {"code":200,"msg":msg,"data":data} */
    private static Reply ok(Object data, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", msg);
        o.put("data", data);
        return Reply.json(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject community(String id) {
        for (int i = 0; i < STREETS.size(); i++) {
            JSONArray list = STREETS.getJSONObject(i).getJSONArray("community");
            for (int j = 0; j < list.size(); j++) {
                if (list.getJSONObject(j).getString("id").equals(id)) {
                    return list.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject board(String fid) {
        for (Object b : SEED.getJSONArray("boards")) {
            if (((JSONObject) b).getString("fid").equals(fid)) {
                return (JSONObject) b;
            }
        }
        return null;
    }

    private static JSONObject post(String tid) {
        for (JSONObject p : POSTS) {
            if (p.getString("tid").equals(tid)) {
                return p;
            }
        }
        return null;
    }

    /** the community post with that tid, or null */
    static synchronized JSONObject find(String tid) {
        return post(tid);
    }

    private static int count(Predicate<JSONObject> which, List<JSONObject> in) {
        int n = 0;
        for (JSONObject o : in) {
            n += which.test(o) ? 1 : 0;
        }
        return n;
    }

    private static int praises(String tid) {
        int n = 0;
        for (String p : PRAISES) {
            n += p.startsWith(tid + "|") ? 1 : 0;
        }
        return n;
    }

    /** the user's community profile, as getMyInfo, getUserInfo and the follow lists show it */
    private static JSONObject profile(JSONObject user, JSONObject viewer) {
        String uid = user.getString("uid");
        JSONObject member = MEMBERS.get(uid);
        JSONObject o = new JSONObject(true);
        o.put("uid", uid);
        o.put("username", user.getString("nickname"));
        o.put("headImageUrl", user.getString("avatar_path"));
        o.put("threadCount", String.valueOf(count(p -> p.getString("uid").equals(uid), POSTS)));
        int praised = 0;
        for (JSONObject p : POSTS) {
            praised += p.getString("uid").equals(uid) ? praises(p.getString("tid")) : 0;
        }
        o.put("bepraiseCount", String.valueOf(praised));
        int follows = 0, fans = 0;
        for (String f : FOLLOWS.keySet()) {
            follows += f.startsWith(uid + "|") ? 1 : 0;
            fans += f.endsWith("|" + uid) ? 1 : 0;
        }
        o.put("followCount", String.valueOf(follows));
        o.put("followerCount", String.valueOf(fans));
        o.put("isFollow", viewer != null && FOLLOWS.containsKey(viewer.getString("uid") + "|" + uid) ? "1" : "0");
        o.put("level", member == null ? "0" : member.getString("level"));
        if (member != null) {
            o.put("communityid", member.getString("communityid"));
            o.put("community", community(member.getString("communityid")).getString("name"));
        }
        return o;
    }

    /** a post as the app reads it (UGCBean), for the viewer */
    private static JSONObject shown(JSONObject p, JSONObject viewer) {
        JSONObject author = Users.find("uid", p.getString("uid"));
        JSONObject o = new JSONObject(true);
        o.putAll(p);
        o.remove("pics");
        o.put("pid", p.getString("tid"));
        o.put("rtype", p.getString("rtype") == null ? "1" : p.getString("rtype"));
        o.put("status", "1");
        o.put("username", author.getString("nickname"));
        o.put("headImageUrl", author.getString("avatar_path"));
        o.put("community", community(p.getString("communityid")).getString("name"));
        o.put("forumName", board(p.getString("fid")).getString("name"));
        JSONArray images = new JSONArray();
        for (Object pic : p.getJSONArray("pics")) {
            images.add(UPLOADS + pic);
        }
        o.put("imageList", images);
        String tid = p.getString("tid");
        o.put("praises", String.valueOf(praises(tid)));
        o.put("comments", String.valueOf(count(c -> c.getString("tid").equals(tid), REPLIES)));
        o.put("replies", o.getString("comments"));
        String who = viewer == null ? "" : viewer.getString("uid");
        o.put("isPraise", PRAISES.contains(tid + "|" + who) ? "1" : "0");
        o.put("isFollow", FOLLOWS.containsKey(who + "|" + p.getString("uid")) ? "1" : "0");
        o.put("isMine", who.equals(p.getString("uid")) ? "1" : "0");
        o.put("linkurl", "https://static.news.example/files/ugc/post/" + tid + ".html");
        o.put("newsurl", o.getString("linkurl"));
        o.put("shareTitle", p.getString("message"));
        return o;
    }

    /** one page (page from 1, pageSize) of the list as {"list": [...]}; 209 past its end */
    private static Reply page(Request r, List<JSONObject> all) {
        int size = Math.max(r.i("pageSize", 15), 1);
        int from = (Math.max(r.i("page", 1), 1) - 1) * size;
        if (from >= all.size()) {
            return Reply.fail(209, "暂无数据");
        }
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
        return Reply.ok(data);
    }

    /** the posts that pass the filter, newest first, as the viewer sees them, one page */
    private static Reply posts(Request r, Predicate<JSONObject> which) {
        JSONObject viewer = me(r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : POSTS) {
            if (which.test(p)) {
                list.add(shown(p, viewer));
            }
        }
        return page(r, list);
    }

    /** Pbuser/getMyInfo: the profile; 209 for a signed-in user who has no community yet */
    static synchronized Reply getMyInfo(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (!MEMBERS.containsKey(user.getString("uid"))) {
            return Reply.fail(209, "请选择社区");
        }
        return Reply.ok(profile(user, user));
    }

    /** Pbuser/register (communityid): joins the community once */
    static synchronized Reply register(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (community(r.p("communityid", "")) == null) {
            return Reply.fail(201, "社区不存在");
        }
        if (MEMBERS.containsKey(user.getString("uid"))) {
            return Reply.fail(201, "已加入社区");
        }
        JSONObject m = new JSONObject(true);
        m.put("communityid", r.p("communityid"));
        m.put("level", "0");
        MEMBERS.put(user.getString("uid"), m);
        return Reply.fail(200, "加入社区成功");
    }

    /** Pbuser/updateCommunity (communityid): moves the member; data: the new communityid, community */
    static synchronized Reply updateCommunity(Request r) {
        JSONObject user = me(r);
        JSONObject c = community(r.p("communityid", ""));
        if (user == null || !MEMBERS.containsKey(user.getString("uid"))) {
            return Reply.fail(201, "请先选择社区");
        }
        if (c == null) {
            return Reply.fail(201, "社区不存在");
        }
        MEMBERS.get(user.getString("uid")).put("communityid", c.getString("id"));
        JSONObject data = new JSONObject(true);
        data.put("communityid", c.getString("id"));
        data.put("community", c.getString("name"));
        return ok(data, "修改社区成功");
    }

    /** Pbuser/getUserInfo (uid): another user's profile */
    static synchronized Reply getUserInfo(Request r) {
        JSONObject user = Users.find("uid", r.p("uid"));
        return user == null ? Reply.fail(201, "用户不存在") : Reply.ok(profile(user, me(r)));
    }

    /** Forum/getForumList (type 1: the square's boards, 2: a community's) */
    static Reply getForumList(Request r) {
        JSONArray list = new JSONArray();
        for (Object b : SEED.getJSONArray("boards")) {
            if (((JSONObject) b).getString("type").equals(r.p("type", "1"))) {
                list.add(b);
            }
        }
        return Reply.ok(list);
    }

    /** files/Public/community/json/community.json: the streets and their communities */
    static Reply communityJson(Request r) {
        return Reply.json(STREETS);
    }

    /** Post/getFirstPostList (fid, communityid, keyword, page, pageSize): posts newest first */
    static synchronized Reply getFirstPostList(Request r) {
        String fid = r.p("fid", ""), cid = r.p("communityid", "null"), key = r.p("keyword", "");
        return posts(r, p -> (fid.isEmpty() || fid.equals(p.getString("fid")))
                && ("null".equals(cid) || cid.equals(p.getString("communityid")))
                && (p.getString("message") + p.getString("title")).contains(key));
    }

    /** Post/getMyFirstPost: the signed-in user's posts */
    static synchronized Reply getMyFirstPost(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        return posts(r, p -> p.getString("uid").equals(user.getString("uid")));
    }

    /** Post/getUserFirstPost (uid): that user's posts */
    static synchronized Reply getUserFirstPost(Request r) {
        String uid = r.p("uid", "");
        return posts(r, p -> p.getString("uid").equals(uid));
    }

    /** Attachment/upImage (pic: base64 of a picture): keeps it; data.pic its name for sendFirstPost */
    static synchronized Reply upImage(Request r) {
        if (me(r) == null) {
            return Reply.fail(201, "请先登录");
        }
        byte[] bytes = decode(r.p("pic", ""));
        if (bytes.length == 0) {
            return Reply.fail(201, "图片为空");
        }
        JSONObject data = new JSONObject(true);
        data.put("pic", keep(bytes));
        return Reply.ok(data);
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** keeps the picture; its name under files/Uploads/ */
    private static String keep(byte[] bytes) {
        String name = "ugc/" + (PICTURES.size() + 1) + ".jpg";
        PICTURES.put(name, bytes);
        return name;
    }

    /** files/Uploads/ugc/<name>: an uploaded picture */
    static synchronized Reply picture(Request r) {
        byte[] bytes = PICTURES.get("ugc/" + r.group(1));
        return bytes == null ? Reply.notFound() : Reply.file(bytes, "image/jpeg");
    }

    /** Post/sendFirstPost (fid, title, message, pics, communityid, mobile): a new post */
    static synchronized Reply sendFirstPost(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (board(r.p("fid", "")) == null) {
            return Reply.fail(201, "请选择版块");
        }
        if (r.p("message", "").trim().isEmpty()) {
            return Reply.fail(201, "内容不能为空");
        }
        JSONObject member = MEMBERS.get(user.getString("uid"));
        String cid = community(r.p("communityid", "")) != null ? r.p("communityid")
                : member == null ? null : member.getString("communityid");
        if (cid == null) {
            return Reply.fail(209, "请选择社区");
        }
        JSONArray pics = new JSONArray();
        for (String pic : r.p("pics", "").split(",")) {
            if (PICTURES.containsKey(pic)) {
                pics.add(pic);
            }
        }
        JSONObject video = null;
        if ("2".equals(r.p("rtype"))) {
            if (!r.p("videoUrl", "").startsWith(VIDEO_FILES)) {
                return Reply.fail(201, "视频不存在");
            }
            video = new JSONObject(true);
            video.put("videoUrl", r.p("videoUrl"));
            byte[] cover = decode(r.p("pics", ""));
            video.put("imageUrl", cover.length == 0 ? "" : UPLOADS + keep(cover));
        }
        JSONObject p = new JSONObject(true);
        p.put("tid", String.valueOf(POSTS.size() + 1));
        p.put("fid", r.p("fid"));
        p.put("uid", user.getString("uid"));
        p.put("communityid", cid);
        p.put("title", r.p("title", ""));
        p.put("message", r.p("message").trim());
        p.put("pics", pics);
        p.put("publish_time", now());
        p.put("views", "0");
        p.put("mobile", r.p("mobile", ""));
        p.put("rtype", video == null ? "1" : "2");
        p.put("videoInfo", video);
        POSTS.add(0, p);
        return Reply.fail(200, "发布成功");
    }

    /** News/newsinfo (nid: the post's tid): the post as the viewer sees it */
    static synchronized Reply newsinfo(Request r) {
        JSONObject p = post(r.p("nid", ""));
        return p == null ? Reply.fail(201, "帖子不存在") : Reply.ok(shown(p, me(r)));
    }

    /** Post/sendPost (tid, message or content, parentpid or cid): a reply to a post */
    static synchronized Reply sendPost(Request r) {
        JSONObject user = me(r);
        JSONObject p = post(r.p("tid", ""));
        String text = r.p("message", r.p("content", "")).trim();
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (p == null) {
            return Reply.fail(201, "帖子不存在");
        }
        if (text.isEmpty()) {
            return Reply.fail(201, "评论内容不能为空");
        }
        JSONObject c = new JSONObject(true);
        c.put("pid", "r" + (REPLIES.size() + 1));
        c.put("cid", c.getString("pid"));
        c.put("tid", p.getString("tid"));
        c.put("uid", user.getString("uid"));
        c.put("parentpid", r.p("parentpid", r.p("cid", "")));
        c.put("message", text);
        c.put("dateline", now());
        REPLIES.add(c);
        return Reply.fail(200, "评论成功");
    }

    /** a reply as both reply lists read it (UGCCommentBean and CommentBean) */
    private static JSONObject reply(JSONObject c) {
        JSONObject user = Users.find("uid", c.getString("uid"));
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.put("username", user.getString("nickname"));
        o.put("nickname", user.getString("nickname"));
        o.put("headImageUrl", user.getString("avatar_path"));
        o.put("avatar_path", user.getString("avatar_path"));
        o.put("content", c.getString("message"));
        o.put("create_time", c.getString("dateline"));
        o.put("praise", "0");
        o.put("count", "0");
        for (JSONObject parent : REPLIES) {
            if (parent.getString("pid").equals(c.getString("parentpid"))) {
                o.put("parentMsg", parent.getString("message"));
            }
        }
        return o;
    }

    /** Post/getPostList (pid: the post's, page, pageSize): its replies, oldest first */
    static synchronized Reply getPostList(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : REPLIES) {
            if (c.getString("tid").equals(r.p("pid"))) {
                list.add(reply(c));
            }
        }
        return page(r, list);
    }

    /** Post/getMyPostList: the signed-in user's replies, newest first, with the post they answer */
    static synchronized Reply getMyPostList(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : REPLIES) {
            if (c.getString("uid").equals(user.getString("uid"))) {
                JSONObject o = reply(c);
                o.put("post", shown(post(c.getString("tid")), user));
                o.put("parentMsg", post(c.getString("tid")).getString("message"));
                list.add(0, o);
            }
        }
        return page(r, list);
    }

    /** Praise/FirstPostPraise (tid): once a user */
    static synchronized Reply firstPostPraise(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (post(r.p("tid", "")) == null || !PRAISES.add(r.p("tid") + "|" + user.getString("uid"))) {
            return Reply.fail(201, "已赞过");
        }
        return ok(new JSONObject(), "点赞成功");
    }

    /** Praise/isPraiseList (uid, nids "1,2"): [{status}] in the order asked */
    static synchronized Reply isPraiseList(Request r) {
        JSONArray list = new JSONArray();
        for (String tid : r.p("nids", "").split(",")) {
            JSONObject o = new JSONObject(true);
            o.put("status", PRAISES.contains(tid + "|" + r.p("uid", "")) ? "1" : "0");
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** Praise/isPraise (uid, nid): data.status "1" when praised */
    static synchronized Reply isPraise(Request r) {
        JSONObject data = new JSONObject(true);
        data.put("status", PRAISES.contains(r.p("nid") + "|" + r.p("uid", "")) ? "1" : "0");
        return Reply.ok(data);
    }

    /** Praise/getPraiseList: the posts the signed-in user praised, last praised first */
    static synchronized Reply getPraiseList(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String p : PRAISES) {
            if (p.endsWith("|" + user.getString("uid"))) {
                list.add(0, shown(post(p.substring(0, p.indexOf('|'))), user));
            }
        }
        return page(r, list);
    }

    /** Praise/getPariseMeFirstPost: who praised the signed-in user's posts, last first */
    static synchronized Reply getPariseMeFirstPost(Request r) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String praise : PRAISES) {
            JSONObject p = post(praise.substring(0, praise.indexOf('|')));
            JSONObject by = Users.find("uid", praise.substring(praise.indexOf('|') + 1));
            if (p.getString("uid").equals(user.getString("uid")) && by != null) {
                JSONObject o = shown(p, user);
                o.put("praiseUser", by.getString("nickname"));
                o.put("headImageUrl", by.getString("avatar_path"));
                o.put("create_time", p.getString("publish_time"));
                list.add(0, o);
            }
        }
        return page(r, list);
    }

    /** Follower/followUser (uid): follows that user, or unfollows (202) one already followed */
    static synchronized Reply followUser(Request r) {
        JSONObject user = me(r);
        JSONObject other = Users.find("uid", r.p("uid"));
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        if (other == null || other == user) {
            return Reply.fail(201, "不能关注该用户");
        }
        String key = user.getString("uid") + "|" + other.getString("uid");
        if (FOLLOWS.remove(key) != null) {
            return Reply.fail(202, "已取消关注");
        }
        FOLLOWS.put(key, now());
        return Reply.fail(200, "关注成功");
    }

    /** Follower/getMyFollowList: whom the signed-in user follows, last followed first */
    static Reply getMyFollowList(Request r) {
        return follows(r, true);
    }

    /** Follower/getMyFanList: who follows the signed-in user, last first */
    static Reply getMyFanList(Request r) {
        return follows(r, false);
    }

    private static synchronized Reply follows(Request r, boolean mine) {
        JSONObject user = me(r);
        if (user == null) {
            return Reply.fail(201, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String f : FOLLOWS.keySet()) {
            String[] ab = f.split("\\|");
            if (ab[mine ? 0 : 1].equals(user.getString("uid"))) {
                JSONObject o = profile(Users.find("uid", ab[mine ? 1 : 0]), user);
                o.put("addtime", FOLLOWS.get(f));
                list.add(0, o);
            }
        }
        return page(r, list);
    }

    /** Stat/setView (nid: the post's tid, num): data.viewcount after adding num */
    static synchronized Reply setView(Request r) {
        JSONObject p = post(r.p("nid", ""));
        if (p == null) {
            return Reply.fail(201, "帖子不存在");
        }
        p.put("views", String.valueOf(p.getIntValue("views") + r.i("num", 1)));
        JSONObject data = new JSONObject(true);
        data.put("viewcount", p.getString("views"));
        return Reply.ok(data);
    }

    /** Stat/getStat (nids): [{nid, c_num, p_num}] */
    static synchronized Reply getStat(Request r) {
        JSONArray list = new JSONArray();
        for (String tid : r.p("nids", "").split(",")) {
            if (post(tid) != null) {
                JSONObject o = new JSONObject(true);
                o.put("nid", tid);
                o.put("c_num", String.valueOf(count(c -> c.getString("tid").equals(tid), REPLIES)));
                o.put("p_num", String.valueOf(praises(tid)));
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** vt_upload uploadVideoFile/tk.action (name, size, type): an upload token for that file */
    static synchronized Reply videoToken(Request r) {
        JSONObject o = new JSONObject(true);
        o.put("success", !r.p("name", "").isEmpty() && r.i("size", 0) > 0 && r.p("type", "").startsWith("video/"));
        if (o.getBooleanValue("success")) {
            o.put("token", "vt" + (VIDEO_TOKENS.size() + 1));
            VIDEO_TOKENS.put(o.getString("token"), r.p("name"));
        }
        return Reply.json(o);
    }

    /**
     * vt_upload uploadVideoFile.action (token, name, size): GET asks whether the token may upload
     * ("0" yes); POST sends the file, which is kept: fileId and videoUrl
     */
    static synchronized Reply videoUpload(Request r) {
        JSONObject o = new JSONObject(true);
        boolean known = VIDEO_TOKENS.containsKey(r.p("token", ""));
        o.put("result", known ? "0" : "1");
        if (known && "POST".equals(r.method)) {
            if (r.body.length == 0) {
                o.put("result", "1");
                return Reply.json(o);
            }
            VIDEOS.add(r.body);
            o.put("fileId", VIDEOS.size());
            o.put("videoUrl", VIDEO_FILES + VIDEOS.size() + ".mp4");
        }
        return Reply.json(o);
    }

    /** vt_upload getTranscodeStatus.action ({fileId}): an uploaded file is transcoded (status 4) */
    static synchronized Reply videoStatus(Request r) {
        int id = r.i("fileId", 0);
        JSONObject o = new JSONObject(true);
        o.put("result", id >= 1 && id <= VIDEOS.size() ? "0" : "1");
        if (id >= 1 && id <= VIDEOS.size()) {
            JSONObject item = new JSONObject(true);
            item.put("status", 4);
            item.put("progress", 100);
            item.put("videoUrl", VIDEO_FILES + id + ".mp4");
            o.put("data", new JSONArray(Collections.singletonList(item)));
        }
        return Reply.json(o);
    }

    /** vt_upload/files/<id>.mp4: an uploaded video */
    static synchronized Reply video(Request r) {
        int id = Integer.parseInt(r.group(1));
        return id >= 1 && id <= VIDEOS.size() ? Reply.file(VIDEOS.get(id - 1), "video/mp4") : Reply.notFound();
    }

    /** files/ugc/post/<tid>.html: the post's page (its linkurl), as the post page's web view shows it */
    static synchronized Reply postPage(Request r) {
        JSONObject p = post(r.group(1));
        if (p == null) {
            return Reply.notFound();
        }
        JSONObject o = shown(p, null);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(o.getString("forumName"))).append("</title></head><body><p>")
                .append(escape(o.getString("username"))).append(" · ").append(escape(o.getString("community")))
                .append(" · ").append(o.getString("publish_time")).append("</p><h3>").append(escape(o.getString("title")))
                .append("</h3><p>").append(escape(o.getString("message"))).append("</p>");
        for (Object img : o.getJSONArray("imageList")) {
            html.append("<img src=\"").append(img).append("\" style=\"width:100%\">");
        }
        return Reply.file(html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "text/html; charset=utf-8");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
