package com.ly.statistics.model;

import android.content.Context;

import com.ly.statistics.api.ApiService;
import com.ly.statistics.api.Base64;
import com.ly.statistics.db.DBFactory;
import com.ly.statistics.db.SqlConstant;
import com.ly.statistics.entity.ClickEntity;
import com.ly.statistics.presenter.ClickPresenter;
import com.ly.statistics.util.AppUtils;
import com.ly.statistics.util.DeviceUtils;
import com.ly.statistics.util.LogUtils;
import com.ly.statistics.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 事件实体Model
public class ClickModel {

    private final static String TAG = ClickModel.class.getSimpleName();

    // 添加点击事件
    public void addClick(Context context, ClickEntity entity) {
        DBFactory db = new DBFactory(context);
        try {
            // A failed insert is only logged, so that event is lost and the caller is not told.
            db.executeUpdate(SqlConstant.ADD_CLICK, new Object[]{entity.getEventId(), entity.getActionTime()});
        } catch (Exception e) {
            LogUtils.e(TAG, e + "");
        }
    }

    // 获取最后一条点击事件
    public Map<String, Object> getLastClick(Context context) {
        Map<String, Object> res = null;
        DBFactory db = new DBFactory(context);
        try {
            // Any query failure gives null, the same result callers get for "no data".
            res = db.queryMap(SqlConstant.QUERY_LAST_CLICK);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            res = null;
        }
        return res;
    }

    // 获取所有事件
    public List<Map<String, Object>> getClickList(Context context) {
        List<Map<String, Object>> res = null;
        DBFactory db = new DBFactory(context);
        try {
            // Null on failure; callers must check for null as well as for an empty list.
            res = db.queryList(SqlConstant.QUERY_CLICK_LIST);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            res = null;
        }
        return res;
    }

    // 删除事件
    public void delClickList(Context context, List<Map<String, Object>> list) {
        // A null or empty list means there is nothing to delete.
        if (list == null || list.size() == 0) {
            return;
        }
        DBFactory db = new DBFactory(context);
        try {
            for (Map<String, Object> map : list) {
                // Rows are deleted one at a time by their "ID" column; an exception stops the loop
                // and leaves the remaining rows to be sent again on the next upload.
                db.executeUpdate(SqlConstant.DEL_CLICK, new Object[]{map.get("ID")});

            }
        } catch (Exception e) {
            LogUtils.e(TAG, e + "");
        }
    }

    // 上传事件
    public void uploadClickList(final Context context) {
        final ClickModel clickModel = new ClickModel();
        // This snapshot is the exact batch deleted on success, so events stored after this read
        // stay for the next upload.
        final List<Map<String, Object>> list = clickModel.getClickList(context);
        if (list != null && list.size() > 0) {
            // Returns "" if the JSON cannot be built, which skips the upload below.
            String json = clickListToJson(list);
            LogUtils.i(TAG, Thread.currentThread() + " json:" + json);
            LogUtils.i(TAG, "size:" + list.size() + " length:" + json.length());
            if (json != null && !"".equals(json)) {
                try {
                    // The payload is the JSON bytes in the platform default charset,
                    // Base64-encoded and sent as the single parameter "s".
                    String s = Base64.encode(json.getBytes());
                    LogUtils.i(TAG, "size:" + list.size() + " length2:" + URLEncoder.encode(s, "utf-8").length());
                    LogUtils.i(TAG, "size:" + list.size() + " length2:" + s.length());
                    Map<String, Object> param = new HashMap<>();
                    param.put("s", s);
                    ApiService.getInstance(context).uploadClickList(param, new ApiService.CallBackListener() {
                        @Override
                        public void onResponse(Object response) {
                            LogUtils.i(TAG, "succ");
                            // Sent rows are removed only after a successful response; on error
                            // they stay and go out again in a later upload.
                            clickModel.delClickList(context, list); // 网络返回成功,删除该批数据
                        }

                        @Override
                        public void onError(String error) { // 处理失败,留在本地等待下次上传
                            LogUtils.e(TAG, "" + error);
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 把list转换成json字符串
    private String clickListToJson(List<Map<String, Object>> list) {
        String res = "";
        try {
            JSONObject json = new JSONObject();
            // Bundle id, channel and location are read from ClickPresenter's static fields, so
            // init must have run first.
            json.put("bundleid", ClickPresenter.mbundleId);
            json.put("channel", ClickPresenter.mChannel);
            // "sc" is always 2 in this payload.
            json.put("sc", 2);
            json.put("ver", AppUtils.getAppVersionName());
            json.put("dn", DeviceUtils.getModel());
            json.put("db", DeviceUtils.getManufacturer());
            json.put("ov", DeviceUtils.getSDKVersionName());
            json.put("sn", DeviceUtils.getUniqueDeviceId());
            json.put("aid", DeviceUtils.getAndroidID());
            json.put("os", "android");
            json.put("mac", DeviceUtils.getMacAddress());
            json.put("network", NetworkUtils.getNetworkType());
            json.put("mno", NetworkUtils.getNetworkOperatorName());
            json.put("ip", NetworkUtils.getIPAddress(true));
            // Empty strings until the GPS callback in ClickPresenter has set them.
            json.put("lng", ClickPresenter.mLng);
            json.put("lat", ClickPresenter.mLat);
            JSONArray events = new JSONArray();
            for (Map<String, Object> m : list) {
                JSONObject element = new JSONObject();
                // Column names must match those returned by QUERY_CLICK_LIST.
                element.put("eid", m.get("EVENT_ID"));
                element.put("atime", m.get("ACTION_TIME"));
                events.put(element);
            }
            json.put("events", events);
            res = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

}
