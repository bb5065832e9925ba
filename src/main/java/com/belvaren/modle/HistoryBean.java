/*
 * One day of the reading history: how many days ago ("0" is today) and the news
 * read on it.
 */
package com.belvaren.modle;

import java.util.List;

public class HistoryBean {
    private String flag;
    private List<NewsBean> newslist;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<NewsBean> getNewslist() {
        return newslist;
    }

    public void setNewslist(List<NewsBean> newslist) {
        this.newslist = newslist;
    }
}
