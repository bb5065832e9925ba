/*
 * Keeps a lazily built map from community names to banner tid strings that other code can extend.
 */
package com.calmeza.utils;

import java.util.HashMap;

public class UGCConstants {
    public static final String gctid="516";

    private static HashMap<String, String> communityBannerTidMap=null;

    /**
     * Builds the map on first use, or again whenever it is empty. The 35 names are paired with
     * tids 519 through 553 in order, so the first name plus 社区 maps to 519. A non-empty map is
     * returned unchanged, so entries added later survive.
     */
    public static HashMap<String, String> getCommunitybannertids() {
        if(communityBannerTidMap==null||communityBannerTidMap.size()<1) {
            communityBannerTidMap = new HashMap<String, String>();
        }else {
            return communityBannerTidMap;
        }
        int startTid=519;
        String[] headTids=new String[]{"光明","东周","碧眼","白花","翠湖","迳口",
                "公明","上村","李松蓢","下村","西田","圳美",
                "新羌","楼村","荔湖","科韵","云谷","凤凰",
                "塘尾","甲子塘","塘家","东坑","田寮","玉律",
                "长圳","红星","玉塘","薯田埔","合水口","根竹园",
                "马山头","石围","将围","石家","新庄",};
        for(int i=startTid;i<554;i++){
            communityBannerTidMap.put(headTids[i-startTid]+"社区",""+i);
        }
        return communityBannerTidMap;
    }

    /**
     * Both overloads look up the argument's string form as a map key.
     */
    public static String getCommunityBannerTid(int i) {
        return getCommunitybannertids().get(""+i);
    }
    public static String getCommunityBannerTid(String id) {
        return getCommunitybannertids().get(""+id);
    }

    public static void setCommunityBannerTid(String name,String tid) {
        getCommunitybannertids().put(name,tid);
    }

}
