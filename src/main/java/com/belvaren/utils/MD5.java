/*
 * Request signing. The sign is the hex MD5 of the shared secret followed by key=value of the
 * signed parameters in key order (the scheme UserUtil checks replies with), added as the body
 * parameter "sign".
 */
package com.belvaren.utils;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MD5 {

    private static final String SECRET = "YOUR_SIGN_SECRET";

    /**
     * Signs every parameter after the first skip ones (the common ones RequestParamsUtils put
     * first: pass RequestParamsUtils.getParamsSize() or the count taken before adding, or 0 to
     * sign them all).
     */
    public static void addSignDecrepted(RequestParams params, int skip) {
        params.addBodyParameter("sign", sign(params, skip));
    }

    /** Same signature, used by com.belvaren.httputils.HttpUtils for requests that carry none. */
    public static void addSign(RequestParams params, int skip) {
        params.addBodyParameter("sign", sign(params, skip));
    }

    private static String sign(RequestParams params, int skip) {
        List<KeyValue> all = new ArrayList<KeyValue>(params.getQueryStringParams());
        all.addAll(params.getBodyParams());
        List<KeyValue> signed = new ArrayList<KeyValue>();
        for (int i = Math.max(skip, 0); i < all.size(); i++) {
            KeyValue kv = all.get(i);
            String value = kv.getValueStrOrNull();
            if (value != null && !"sign".equals(kv.key) && (kv.value instanceof CharSequence || kv.value instanceof Number)) {
                signed.add(kv);
            }
        }
        Collections.sort(signed, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue a, KeyValue b) {
                return a.key.compareTo(b.key);
            }
        });
        StringBuilder sb = new StringBuilder(SECRET);
        for (KeyValue kv : signed) {
            sb.append(kv.key).append("=").append(kv.getValueStrOrNull());
        }
        return CipherUtils.md5(sb.toString());
    }
}
