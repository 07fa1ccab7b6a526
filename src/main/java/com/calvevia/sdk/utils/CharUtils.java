/*
 * Builds the canonical parameter string that Utils.sign hashes.
 */
package com.calvevia.sdk.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class CharUtils {

    /**
     * k=v&k=v in key order, each value form-encoded.
     */
    public static String getSortString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys, so {b=2, a="1 x"} gives "a=1+x&b=2": values are form-encoded,
        // with a space becoming +, while keys are not encoded.
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
