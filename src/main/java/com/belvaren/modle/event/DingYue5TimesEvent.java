/*
 * Carries a DingYueHaoBean list that starts as an empty ArrayList; setList swaps in the given
 * reference as is.
 */
package com.belvaren.modle.event;

import com.belvaren.modle.DingYueHaoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅5次的提醒
 */
public class DingYue5TimesEvent {
    private List<DingYueHaoBean> list = new ArrayList<>();

    public List<DingYueHaoBean> getList() {
        return list;
    }

    public void setList(List<DingYueHaoBean> list) {
        this.list = list;
    }

}
