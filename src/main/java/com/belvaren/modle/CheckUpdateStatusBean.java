/*
 * The answer of the video status request: result code and one entry per file.
 */
package com.belvaren.modle;

import java.util.List;

public class CheckUpdateStatusBean {
    private String result;
    private List<ItemStatusBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ItemStatusBean> getData() {
        return data;
    }

    public void setData(List<ItemStatusBean> data) {
        this.data = data;
    }
}
