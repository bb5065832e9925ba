/*
 * Two helpers return Spanned text with matches shown in red: one finds a literal, case-sensitive
 * substring and builds HTML, the other applies spans for each match of a regular expression the
 * caller passes in.
 */
package com.belvaren.utils;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewUtils {
    public static Spanned highStr(String src, String key) {
        if (src.contains(key)) {
            final String RED_COLOR = "#ff0000";//Hex表示法，不可缺少#号
            String dst = "";
            // Limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces; "abcab"
            // split on "ab" gives ["", "c", ""], rebuilt as red "ab", "c", red "ab".
            String[] strs = src.split(Pattern.quote(key), -1);
            if (strs.length == 0) {
                dst = "<font color=\"" + RED_COLOR + "\">" + TextUtils.htmlEncode(key) + "</font>";
            } else {
                for (int i = 0; i < strs.length; i++) {
                    // Each piece and the key are HTML-escaped so markup characters in the text
                    // show as written instead of being parsed by Html.fromHtml.
                    dst += TextUtils.htmlEncode(strs[i]);
                    //match到的，进行颜色处理
                    if (i < strs.length - 1) {
                        dst += "<font color=\"" + RED_COLOR + "\">" + TextUtils.htmlEncode(key) + "</font>";
                    }
                }
            }
            return Html.fromHtml(dst);
        }
        return new SpannedString(src);
    }

    public static Spanned highStr2(String input, String regex) {
        SpannableString ss = new SpannableString(input);
        // The regex is compiled as given, without quoting, so an invalid pattern throws
        // PatternSyntaxException.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // 颜色
            ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
