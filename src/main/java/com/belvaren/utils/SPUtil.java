/*
 * The app's stored settings and session, one SharedPreferences file. It keeps the signed-in user
 * (as JSON), the community profile from Pbuser/getMyInfo, the splash data, the version code of the
 * last start, the date of the last start, the chosen district per channel, the article text size,
 * night mode, push switches, the audio item that is playing (tid, nid, list position) and a few
 * per-key counters and sets.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SPUtil {

    private static SPUtil instance;
    private final Context context;
    private final SharedPreferences sp;
    /** the user last read or stored, kept so that what callers set on it stays (with its JSON) */
    private UserBean user;
    private String userJson;

    public SPUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("belvaren_sp", Context.MODE_PRIVATE);
    }

    /** The instance for the running application (a new one if the application was recreated). */
    public static synchronized SPUtil getInstance() {
        if (instance == null || instance.context != App.getInstance()) {
            instance = new SPUtil(App.getInstance());
        }
        return instance;
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private String get(String key) {
        return sp.getString(key, null);
    }

    // ---- user ----

    /** The signed-in user, or null when nobody is signed in; the same object until another is stored. */
    public UserBean getUser() {
        String json = get("user");
        if (json == null || json.length() == 0) {
            return null;
        }
        if (!json.equals(userJson)) {
            user = FjsonUtil.parseObject(json, UserBean.class);
            userJson = json;
        }
        return user;
    }

    /** Stores the user; null signs out, and the user's community profile goes with them. */
    public void setUser(UserBean user) {
        if (user == null) {
            sp.edit().remove("user").remove("communityid").remove("community").remove("ugc_username").remove("ugc_headimageurl")
                    .remove("ugc_threadcount").remove("ugc_bepraisecount").remove("ugc_followcount").remove("ugc_followercount").remove("ugc_level").apply();
        } else {
            userJson = JSON.toJSONString(user);
            this.user = user;
            put("user", userJson);
        }
    }

    /** The signed-in user's token, "" when nobody is signed in. */
    public String getToken() {
        UserBean user = getUser();
        if (user == null || user.getToken() == null) {
            return "";
        }
        return user.getToken();
    }

    public void setLoginCookie(String cookie) {
        put("logincookie", cookie);
    }

    public void setQQData(boolean bind) {
        sp.edit().putBoolean("qqbind", bind).apply();
    }

    public void setSinaData(boolean bind) {
        sp.edit().putBoolean("sinabind", bind).apply();
    }

    public void setWechatData(boolean bind) {
        sp.edit().putBoolean("wechatbind", bind).apply();
    }

    // ---- community profile (Pbuser/getMyInfo) ----

    public String getCommunityid() {
        return get("communityid");
    }

    public void setCommunityid(String communityid) {
        put("communityid", communityid);
    }

    public String getCommunity() {
        return sp.getString("community", "");
    }

    public void setCommunity(String community) {
        put("community", community);
    }

    public String getUserName() {
        return get("ugc_username");
    }

    public void setUserName(String username) {
        put("ugc_username", username);
    }

    public String getHeadImageUrl() {
        return get("ugc_headimageurl");
    }

    public void setHeadImageUrl(String url) {
        put("ugc_headimageurl", url);
    }

    public String getThreadCount() {
        return sp.getString("ugc_threadcount", "0");
    }

    public void setThreadCount(String count) {
        put("ugc_threadcount", count);
    }

    public String getBePraiseCount() {
        return sp.getString("ugc_bepraisecount", "0");
    }

    public void setBePraiseCount(String count) {
        put("ugc_bepraisecount", count);
    }

    public String getFollowCount() {
        return get("ugc_followcount");
    }

    public void setFollowCount(String count) {
        put("ugc_followcount", count);
    }

    public String getFollowerCount() {
        return get("ugc_followercount");
    }

    public void setFollowerCount(String count) {
        put("ugc_followercount", count);
    }

    /** The user's community level; "1" may manage forum posts. */
    public String getLevel() {
        return get("ugc_level");
    }

    public void setLevel(String level) {
        put("ugc_level", level);
    }

    // ---- start ----

    /** The splash data from Version/getAdCache, or null before the first answer. */
    public JSONObject getWelcome() {
        return FjsonUtil.parseObject(get("welcome"));
    }

    public void setWelcome(JSONObject welcome) {
        put("welcome", welcome == null ? null : welcome.toJSONString());
    }

    /** versionCode of the last start, 0 before the first. */
    public int getVersionCode() {
        return sp.getInt("versioncode", 0);
    }

    public void setVersionCode(int versionCode) {
        sp.edit().putInt("versioncode", versionCode).apply();
    }

    /**
     * True when this is the first start today: the stored date of the last start differs from
     * today's. Today's date is stored, so later calls on the same day give false.
     */
    public boolean getIsTodayFistStartApp() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        boolean first = !today.equals(get("laststartdate"));
        put("laststartdate", today);
        return first;
    }

    public String getFlag() {
        return get("flag");
    }

    public boolean getVHeadPic() {
        return sp.getBoolean("vheadpic", false);
    }

    public boolean getHaveUpdate() {
        return sp.getBoolean("haveupdate", false);
    }

    public String getUpdateUrl() {
        return get("updateurl");
    }

    /** "1" is a forced upgrade. */
    public String getUpgrademode() {
        return get("upgrademode");
    }

    // ---- channels ----

    /** The district chosen for a channel, keyed by the channel's name. */
    public String getSelectedCityId(String channelName) {
        return get("selectedcityid_" + channelName);
    }

    public void setSelectedCityId(String channelName, String tid) {
        put("selectedcityid_" + channelName, tid);
    }

    public String getSelectedCityname(String channelName) {
        return get("selectedcityname_" + channelName);
    }

    public void setSelectedCityname(String channelName, String name) {
        put("selectedcityname_" + channelName, name);
    }

    /** How many times the subscribe row of a channel has been shown, 0 at first. */
    public int getDYtimes(String tid) {
        try {
            return Integer.parseInt(sp.getString("dytimes_" + tid, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setDYtimes(String tid, String times) {
        put("dytimes_" + tid, times);
    }

    // ---- reading ----

    /** Article text size: 16, 19 (default) or 22. */
    public int getTextSize() {
        return sp.getInt("textsize", 19);
    }

    public void setTextSize(int size) {
        sp.edit().putInt("textsize", size).apply();
    }

    public boolean getIsNight() {
        return sp.getBoolean("isnight", false);
    }

    public void setIsNight(boolean night) {
        sp.edit().putBoolean("isnight", night).apply();
    }

    /** Night mode dims the window; day mode gives the brightness back to the system. */
    public void changeAppBrightness(Activity activity, boolean night) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = night ? 0.2f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    // ---- push ----

    public boolean getPushChecked() {
        return sp.getBoolean("pushchecked", true);
    }

    public void setPushChecked(boolean checked) {
        sp.edit().putBoolean("pushchecked", checked).apply();
    }

    public void setOffTuiSong(boolean on) {
        sp.edit().putBoolean("tuisong", on).apply();
    }

    // ---- the audio item that is playing ----

    public String getPlayTid() {
        return sp.getString("playtid", "");
    }

    public void setPlayTid(String tid) {
        put("playtid", tid);
    }

    public String getPlayNid() {
        return sp.getString("playnid", "");
    }

    public void setPlayNid(String nid) {
        put("playnid", nid);
    }

    public String getPlayPosition() {
        return sp.getString("playposition", "");
    }

    public void setPlayPosition(String position) {
        put("playposition", position);
    }

    // ---- misc ----

    /** A copy of the stored set under key (empty when none), so callers may change it. */
    public HashSet<String> getReadedMessageSet(String key) {
        Set<String> set = sp.getStringSet(key, null);
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    public void putReadedMessageSet(String key, Set<String> set) {
        sp.edit().putStringSet(key, new HashSet<String>(set)).apply();
    }

    /** MD5 of the compressed copy of a video, keyed by the source video path. */
    public String getCompressVideoHashCode(String videoPath) {
        return get("compress_" + videoPath);
    }

    public void setCompressVideoHashCode(String videoPath, String md5) {
        put("compress_" + videoPath, md5);
    }
}
