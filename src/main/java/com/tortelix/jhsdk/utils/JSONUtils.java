package com.tortelix.jhsdk.utils;

import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.model.AdModels;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;

/**
 * Parses the ad network server's slot config.
 */
public class JSONUtils {

    /**
     * Returns the config of slot key+suffix with its networks sorted by priority (lowest first),
     * or null when the body is not such a config.
     */
    public static AdModels getModelByJson(String json, String key, String suffix) {
        try {
            JSONObject object = new JSONObject(json);
            AdModels adModels = new AdModels();
            adModels.setError_code(object.optInt("error_code", -1));
            adModels.setMessage(object.optString("message"));
            adModels.setRequest_str(object.optString("request_str"));
            JSONArray ads = object.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                AdModel adModel = new AdModel();
                adModel.setNa(ad.optString("na"));
                adModel.setMark(ad.optString("mark", adModel.getNa()));
                adModel.setPriority(ad.optInt("priority"));
                adModel.setUnion_app_id(ad.optString("union_app_id"));
                adModel.setUnion_app_name(ad.optString("union_app_name"));
                adModel.setCurrentKey(ad.optString("current_key"));
                adModel.setOther_key(ad.optString("other_key"));
                adModel.setW(ad.optInt("w"));
                adModel.setH(ad.optInt("h"));
                adModel.setCount(ad.optInt("count", 1));
                adModel.setKeySuffix(key + suffix);
                adModel.setNaSuffix(adModel.getNa() + suffix);
                adModels.getAdModels().add(adModel);
            }
            Collections.sort(adModels.getAdModels(), new Comparator<AdModel>() {
                @Override
                public int compare(AdModel a, AdModel b) {
                    return a.getPriority() - b.getPriority();
                }
            });
            return adModels;
        } catch (Exception e) {
            LogUtils.e("config parse error: " + e);
            return null;
        }
    }
}
