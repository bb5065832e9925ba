/*
 * Carries a list of city channel beans together with a tid string; both start null, and the
 * getters return exactly the references last given to the setters, without copying.
 */
package com.belvaren.modle.event;

import com.belvaren.modle.CityChannelBean;

import java.util.List;

/**
 * 传递用户改变栏目排序结果的EventBus事件实体类
 */
public class ChannelSortedList {
    private List<CityChannelBean> saveTitleList;
    private String tid;

    public List<CityChannelBean> getSaveTitleList() {
        return saveTitleList;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setSaveTitleList(List<CityChannelBean> saveTitleList) {
        this.saveTitleList = saveTitleList;
    }
}
