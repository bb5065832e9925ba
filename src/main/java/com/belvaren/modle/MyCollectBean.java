/*
 * One favourite: the collected news item itself.
 */
package com.belvaren.modle;

public class MyCollectBean {
    private NewsBean data;

    public NewsBean getData() {
        return data;
    }

    public void setData(NewsBean data) {
        this.data = data;
    }
}
