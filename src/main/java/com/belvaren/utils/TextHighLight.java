/*
 * Builds a SpannableStringBuilder over the given text and colors every case-insensitive, literal
 * occurrence of each keyword, either in a fixed red or in a color the caller passes in. Each
 * keyword is searched separately against the original string, so matches of different keywords may
 * overlap, and each match gets its own span.
 */
package com.belvaren.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighLight {
    /**
     * Returns a builder holding all of str; with an empty keyword array no spans are added and the
     * plain text comes back.
     */
    public static SpannableStringBuilder matcherSearchContent(String str, String[] keywords) {
        int length = keywords.length;
        String[] strArray = new String[length];
        System.arraycopy(keywords, 0, strArray, 0, keywords.length);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].contains("*") || strArray[i].contains("(") || strArray[i].contains(")")) {
                char[] keywordChar = strArray[i].toCharArray();
                String keyword = "";
                for (int j = 0; j < keywordChar.length; j++) {
                    if (keywordChar[j] == '*' || keywordChar[j] == '(' || keywordChar[j] == ')') {
                        keyword += "\\" + String.valueOf(keywordChar[j]);
                    } else {
                        keyword += String.valueOf(keywordChar[j]);
                    }
                }
                strArray[i] = keyword;
            }
            // (?i) makes the match ignore case and Pattern.quote makes regex symbols in the
            // keyword match literally; e.g. keyword "HELLO" in "Hello hello" gives spans [0,5) and
            // [6,11).
            Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(keywords[i]));
            Matcher matcher = pattern.matcher(str);
            ForegroundColorSpan span;
            while (matcher.find()) {
                // A new span object is made per match because setting an already attached span
                // object again moves it instead of adding a second range.
                span = new ForegroundColorSpan(Color.parseColor("#ff5656"));
                int start = matcher.start();
                int end = matcher.end();
                // INCLUSIVE_EXCLUSIVE means text later inserted at the match start takes the
                // color, while text inserted at its end does not.
                spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Same search as matcherSearchContent, but the color string is parsed by Color.parseColor for
     * each match, so an unparseable value throws IllegalArgumentException once the first match is
     * found.
     */
    public static SpannableStringBuilder matcherSearchContentAndColor(String str, String[] strs, String color) {
        int length = strs.length;
        String[] strArray = new String[length];
        System.arraycopy(strs, 0, strArray, 0, strs.length);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].contains("*") || strArray[i].contains("(") || strArray[i].contains(")")) {
                char[] keywordChar = strArray[i].toCharArray();
                String keyword = "";
                for (int j = 0; j < keywordChar.length; j++) {
                    if (keywordChar[j] == '*' || keywordChar[j] == '(' || keywordChar[j] == ')') {
                        keyword += "\\" + String.valueOf(keywordChar[j]);
                    } else {
                        keyword += String.valueOf(keywordChar[j]);
                    }
                }
                strArray[i] = keyword;
            }
            Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(strs[i]));
            Matcher matcher = pattern.matcher(str);
            ForegroundColorSpan span;
            while (matcher.find()) {
                span = new ForegroundColorSpan(Color.parseColor(color));
                int start = matcher.start();
                int end = matcher.end();
                spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
