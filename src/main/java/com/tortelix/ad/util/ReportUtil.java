package com.tortelix.ad.util;

import android.text.TextUtils;

import com.tortelix.jhsdk.utils.HttpUtils;

import java.util.List;

/**
 * 上报：逐个 GET 上报地址，在后台线程发送
 */
public class ReportUtil {
    /**
     * urls 为 null（已上报后置空）时不上报
     */
    public static void reprot(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                HttpUtils.doGetAsyn(url, null, null);
            }
        }
    }
}
