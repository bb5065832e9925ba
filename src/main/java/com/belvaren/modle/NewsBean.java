/*
 * One item of a news list as the CMS sends it: ids, title, links, counters and
 * display flags, all kept as strings the way the JSON carries them. The list screens,
 * the push and deep-link routers and the detail screens pass it between each other
 * in Intents. `reading` is local state only: true while the read-aloud plays this item.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Serialized whole when passed in an Intent, so every field must be serializable at runtime: imgs
 * is a String array, and each element of the medianews list must also be serializable, or writing
 * the bean throws NotSerializableException.
 */
public class NewsBean implements Serializable {
    /**
     * A fixed serialVersionUID lets instances still deserialize after compatible field changes,
     * instead of failing on a computed id that no longer matches.
     */
    private static final long serialVersionUID = 1L;
    /**
     * All id fields are Strings; compare them with equals, since == tests whether two String
     * objects are identical.
     */
    private String nid;
    private String tid;
    private String tidname;
    private String rtype;
    private String rvalue;
    /**
     * The type fields rtype, type, h5type and adtype are kept as raw text, and this class gives
     * them no meaning; callers branch on them with string comparison.
     */
    private String type;
    private String h5type;
    private String title;
    private String outline;
    private String newsurl;
    private String json_url;
    private String isHeadLine;
    private String celebrityid;
    private String did;
    private String copyfrom;
    private String newsflag;
    /**
     * update_time is stored as received; nothing here parses or formats it.
     */
    private String update_time;
    /**
     * viewcount and comcount are counters kept as text, so parse them before comparing or adding;
     * as strings, "9" sorts after "10", and "9" + 1 gives "91".
     */
    private String viewcount;
    private String comcount;
    private String comflag;
    private String isread;
    private String videourl;
    private String videotime;
    private String adid;
    private String adtype;
    /**
     * imgs is stored and returned as the same array reference, so changing an element through
     * getImgs changes this bean too.
     */
    private String[] imgs;
    /**
     * medianews holds the list object passed to setMedianews, not a copy, and is null until set.
     */
    private List<DingYueHaoBean> medianews;
    /**
     * reading is a primitive boolean, so it starts false. It is not transient, so it is serialized
     * too: a copy passed through an Intent keeps whatever value it had at that moment.
     */
    private boolean reading;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTidname() {
        return tidname;
    }

    public void setTidname(String tidname) {
        this.tidname = tidname;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getRvalue() {
        return rvalue;
    }

    public void setRvalue(String rvalue) {
        this.rvalue = rvalue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getH5type() {
        return h5type;
    }

    public void setH5type(String h5type) {
        this.h5type = h5type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }

    public String getJson_url() {
        return json_url;
    }

    public void setJson_url(String json_url) {
        this.json_url = json_url;
    }

    public String getIsHeadLine() {
        return isHeadLine;
    }

    public void setIsHeadLine(String isHeadLine) {
        this.isHeadLine = isHeadLine;
    }

    public String getCelebrityid() {
        return celebrityid;
    }

    public void setCelebrityid(String celebrityid) {
        this.celebrityid = celebrityid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCopyfrom() {
        return copyfrom;
    }

    public void setCopyfrom(String copyfrom) {
        this.copyfrom = copyfrom;
    }

    public String getNewsflag() {
        return newsflag;
    }

    public void setNewsflag(String newsflag) {
        this.newsflag = newsflag;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getComcount() {
        return comcount;
    }

    public void setComcount(String comcount) {
        this.comcount = comcount;
    }

    public String getComflag() {
        return comflag;
    }

    public void setComflag(String comflag) {
        this.comflag = comflag;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    /**
     * Returns the internal array itself; callers that must not affect this bean should copy it
     * first.
     */
    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public List<DingYueHaoBean> getMedianews() {
        return medianews;
    }

    public void setMedianews(List<DingYueHaoBean> medianews) {
        this.medianews = medianews;
    }

    public boolean isReading() {
        return reading;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }
}
