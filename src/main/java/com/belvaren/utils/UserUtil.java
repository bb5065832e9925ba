/*
 * Checks a signature: chosen fields of a JSON object are sorted by key, joined as key=value after
 * a fixed prefix with no separators, digested by CipherUtils.md5 and compared with the expected
 * string.
 */
package com.belvaren.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserUtil {

    public static boolean checkSuccess(JSONObject jsonObject, String[] sings, String s) {
        List<String> list = new ArrayList<String>(Arrays.asList(sings));
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        sb.append("YOUR_SIGN_SECRET");
        // Keys absent from the object are skipped; e.g. keys ["uid","mobile"] give the prefix
        // followed by "mobile=Xuid=Y".
        for (String str : list) {
            Object obj = jsonObject.get(str);
            if (obj != null) {
                sb.append(str).append("=").append(obj);
            }
        }
        String sg = CipherUtils.md5(sb.toString());
        // equals is case-sensitive and returns false when s is null.
        if (sg.equals(s)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkSuccess(JSONObject jsonObject, String s) {
        // Once sorted, these keys are used in the order mobile, nickname, ucenterid, uid,
        // username.
        String[] sings = {"uid", "ucenterid", "mobile", "username", "nickname"};
        List<String> list = new ArrayList<String>(Arrays.asList(sings));
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        sb.append("YOUR_SIGN_SECRET");
        for (String str : list) {
            String value = jsonObject.getString(str);
            if (value != null) {
                sb.append(str).append("=").append(value);
            }
        }
        String sg = CipherUtils.md5(sb.toString());
        if (sg.equals(s)) {
            return true;
        } else {
            return false;
        }
    }
}
