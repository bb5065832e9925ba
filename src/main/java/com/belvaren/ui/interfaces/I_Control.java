/*
 * Contract for loading lists from the local database or the server, and for pushing JSON data in.
 */
package com.belvaren.ui.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * Description:<br>
 * 用于控制列表的刷新及部分请求
 */
public interface I_Control {
    /**获取本地数据库的所有项目*/
    void getDbList();
    /**获取服务器所有项目*/
    void getServerList();

    void setData(JSONObject data);
}
