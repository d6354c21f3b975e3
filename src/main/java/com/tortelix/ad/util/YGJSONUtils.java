package com.tortelix.ad.util;

import com.google.gson.Gson;
import com.tortelix.ad.model.AdResponseEntity;
import com.tortelix.ad.model.GdtModel;

/**
 * 服务端 JSON 的解析，解析失败返回 null
 */
public class YGJSONUtils {
    private static final Gson GSON = new Gson();

    public static GdtModel getGdtModel(String json) {
        try {
            return GSON.fromJson(json, GdtModel.class);
        } catch (Exception e) {
            LogUtils.e("YGJSONUtils", json, e);
            return null;
        }
    }

    public static AdResponseEntity getAdResponse(String json) {
        try {
            return GSON.fromJson(json, AdResponseEntity.class);
        } catch (Exception e) {
            LogUtils.e("YGJSONUtils", json, e);
            return null;
        }
    }
}
