/*
 * Stand-in for the aliyun SLS Android SDK (not served): one log line, a set of key/value pairs.
 */
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    final Map<String, String> contents = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        contents.put(key, value == null ? "" : value);
    }
}
