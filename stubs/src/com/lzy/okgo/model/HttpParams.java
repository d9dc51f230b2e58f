/* Stand-in for OkGo (com.lzy.okgo) 3.x: request parameters (query for GET, form for POST).
 * A put replaces an earlier value of the same key; as in the original a null value is not
 * put; the boolean varargs of the original are accepted and ignored. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(String key, int value, boolean... isReplace) {
        urlParamsMap.put(key, String.valueOf(value));
    }
}
