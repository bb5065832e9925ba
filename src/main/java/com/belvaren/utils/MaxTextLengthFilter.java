package com.belvaren.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an input at most max characters long; input past the limit is cut off and the user is
 * told the limit.
 */
public class MaxTextLengthFilter implements InputFilter {

    private final int max;

    public MaxTextLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        TUtils.toast("最多只能输入" + max + "个字");
        if (keep <= 0) {
            return "";
        }
        keep += start;
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
