package com.ly.statistics.presenter;

import android.content.Context;

import com.ly.statistics.api.ApiService;
import com.ly.statistics.api.Base64;
import com.ly.statistics.entity.ClickEntity;
import com.ly.statistics.entity.ClickQueue;
import com.ly.statistics.entity.TaskEntity;
import com.ly.statistics.model.ClickModel;
import com.ly.statistics.util.AppUtils;
import com.ly.statistics.util.DeviceUtils;
import com.ly.statistics.util.GpsUtil;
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

// 事件管理类
public class ClickPresenter {

    private static final String TAG = ClickPresenter.class.getSimpleName();

    /**
     * Static so that ClickModel can read them when it builds the upload JSON.
     */
    public static String mbundleId;
    public static String mChannel;
    private String mDn;
    private String mDb;
    private String mOv;
    private String mSn;
    private String mAid;

    private String mMac;
    private String mNetwork;
    private String mMno;
    private String mIp;
    /**
     * Start as empty strings so the JSON carries "" rather than null before a location is known.
     */
    public static String mLng = "";
    public static String mLat = "";
    private String mVer;

    private ClickThread mThread;

    private Context mContext;

    // 定时器
    private boolean mTimerFlag;

    // 初始化时调用
    public void init(Context context, String bundleId, String channelId) {
        mbundleId = bundleId;
        mChannel = channelId;
        mContext = context;

        // The worker is started before the first event is queued, so the "startup" event has a
        // consumer.
        mThread = new ClickThread(context);
        mThread.start();

        initData(context);

        setTimer();

        // Every init queues a "startup" event.
        onEvent("startup");
    }

    // 初始化公共数据
    private void initData(Context context) {
        mVer = AppUtils.getAppVersionName();
        mDn = DeviceUtils.getModel();
        mDb = DeviceUtils.getManufacturer();
        mOv = DeviceUtils.getSDKVersionName();
        mSn = DeviceUtils.getUniqueDeviceId();
        mAid = DeviceUtils.getAndroidID();
        mMac = DeviceUtils.getMacAddress();
        // Kept as a string here, while ClickModel puts the raw value into its JSON.
        mNetwork = String.valueOf(NetworkUtils.getNetworkType());
        mMno = NetworkUtils.getNetworkOperatorName();
        mIp = NetworkUtils.getIPAddress(true);

        // GPS
        GpsUtil.getLocation(context, new GpsUtil.Callback() {
            @Override
            public void onResponse(String lng, String lat) {
                // Written from the GPS callback. Uploads before this callback send empty
                // coordinates.
                mLng = lng;
                mLat = lat;
            }
        });
    }

    // 定时器
    private void setTimer() {
        mTimerFlag = true;
        // Queues an upload task (type 2) every 60 seconds while mTimerFlag is set, and wakes the
        // worker to run it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mTimerFlag) {
                    ClickQueue mClickQueue = ClickQueue.getInstance();
                    // 添加上传数据操作
                    TaskEntity<ClickEntity> taskEntity = new TaskEntity<>(2);
                    mClickQueue.addTask(taskEntity);
                    notifyThread();
                    try {
                        Thread.sleep(60000L); // 每分钟添加一次上传任务
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 停止定时器
    private void stopTimer() {
        // The timer thread sees this only after its current sleep, so at most one more upload task
        // may be queued.
        mTimerFlag = false;
    }

    // 事件统计(API)
    public void onEvent(String eventId) {
        // mThread is used here without a null check, so init must be called first.
        LogUtils.i(TAG, "onEvent(" + eventId + ") " + mThread.getState() + " " + mThread.isAlive());
        ClickQueue mClickQueue = ClickQueue.getInstance();

        // 添加事件保存操作
        TaskEntity<ClickEntity> taskEntity = new TaskEntity<>();
        // Type 1 tells the worker to save the event to the database.
        taskEntity.setType(1);
        taskEntity.setObj(new ClickEntity(eventId));
        mClickQueue.addTask(taskEntity);
        // Starts a new worker if the old one has ended, for example after onExit, so later events
        // are still saved.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new ClickThread(mContext);
            mThread.start();
        }
        notifyThread();
    }

    private void notifyThread() {
        // notify needs the thread object's monitor, which is the same object the worker waits on.
        synchronized (mThread) {
            try {
                mThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onExit() {
        // The "logout" event is queued before the stop flag is set.
        onEvent("logout");
        mThread.setStop(true);

        stopTimer();
    }

    // 上传事件
    private void uploadClickList(final Context context) {
        // Same steps as ClickModel.uploadClickList, but the JSON uses the device values cached in
        // initData.
        final ClickModel clickModel = new ClickModel();
        final List<Map<String, Object>> list = clickModel.getClickList(context);
        if (list != null && list.size() > 0) {
            String json = clickListToJson(list);
            LogUtils.i(TAG, Thread.currentThread() + " json:" + json);
            LogUtils.i(TAG, "size:" + list.size() + " length:" + json.length());
            if (json != null && !"".equals(json)) {
                try {
                    String s = Base64.encode(json.getBytes());
                    LogUtils.i(TAG, "size:" + list.size() + " length2:" + URLEncoder.encode(s, "utf-8").length());
                    LogUtils.i(TAG, "size:" + list.size() + " length2:" + s.length());
                    Map<String, Object> param = new HashMap<>();
                    param.put("s", s);
                    ApiService.getInstance(context).uploadClickList(param, new ApiService.CallBackListener() {
                        @Override
                        public void onResponse(Object response) {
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
        // Returns "" if building fails, and the caller then skips the upload.
        String res = "";
        try {
            JSONObject json = new JSONObject();
            json.put("bundleid", mbundleId);
            json.put("channel", mChannel);
            json.put("sc", 2);
            json.put("ver", mVer);
            json.put("dn", mDn);
            json.put("db", mDb);
            json.put("ov", mOv);
            json.put("sn", mSn);
            json.put("aid", mAid);
            json.put("os", "android");
            json.put("mac", mMac);
            json.put("network", mNetwork);
            json.put("mno", mMno);
            json.put("ip", mIp);
            json.put("lng", mLng);
            json.put("lat", mLat);
            JSONArray events = new JSONArray();
            for (Map<String, Object> m : list) {
                JSONObject element = new JSONObject();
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
