/*
 * The page of favourites returned by the server: a list of collected items.
 */
package com.belvaren.modle;

import java.util.List;

public class TempCollectBean {
    private List<MyCollectBean> list;

    public List<MyCollectBean> getList() {
        return list;
    }

    public void setList(List<MyCollectBean> list) {
        this.list = list;
    }
}
