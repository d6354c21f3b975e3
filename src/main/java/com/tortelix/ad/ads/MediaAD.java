package com.tortelix.ad.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.tortelix.ad.interf.AdInnerListener;
import com.tortelix.ad.interf.OnLifeListener;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.module.AdActivity;
import com.tortelix.ad.module.LifeFragment;
import com.tortelix.ad.util.AdClickUtil;
import com.tortelix.ad.util.Constant;
import com.tortelix.ad.util.LogUtils;
import com.tortelix.ad.util.ReportUtil;
import com.tortelix.ad.util.StorageUtils;
import com.tortelix.ad.util.TimeUtils;
import com.tortelix.ad.util.YGAdManager;
import com.tortelix.ad.util.download.Utils;
import com.tortelix.ad.util.download.VideoDownloadTask;
import com.tortelix.ad.util.download.VideoHandler;

import java.io.File;

/**
 * Loads one video ad, caches its file and relays playback events from AdActivity to the listener.
 * Build it with a Context that can outlive the ad, because the play receiver is registered on that
 * Context until onDestroy.
 */
public class MediaAD implements OnLifeListener {

    public final static String MSG = "MSG";
    public final static String ACTION_PLAY = "ACTION_PLAY";
    public final static String ACTION_CLICK = "ACTION_CLICK";
    public final static String ACTION_CLOSE = "ACTION_CLOSE";
    public final static String ACTION_COMPLATE = "ACTION_COMPLATE";
    public final static String ACTION_FAILURE = "ACTION_FAILURE";

    private final static String TAG = "MediaAD";


    /**
     * These are static, so every MediaAD instance shares them. A broadcast that arrives at the
     * same getTime() value as the last handled event of any kind is dropped.
     */
    private static long PLAY_TIME;
    private static long CLICK_TIME;
    private static long CLOSE_TIME;
    private static long COMPLATE_TIME;
    private static long FAILURE_TIME;

    public final static int MSG_DOWNLOAD_COMPLATE = 100;
    public final static int MSG_DOWNLOAD_FAIL = 101;
    private final static int THREADNUM = 3;

    private Context mContext;
    public ADEntity currentAdEntity;
    public PlayReceiver playReceiver;
    public TortelixAdListener onAdListener;
    public boolean isRequesting;
    public boolean isReady;
    private YGAdManager manager;

    private boolean destory;


    public MediaAD(Context mContext) {
        this.mContext = mContext;
        LifeFragment.init(mContext, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_CLICK);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_COMPLATE);
        filter.addAction(ACTION_FAILURE);
        playReceiver = new PlayReceiver();
        // From Android 13, a receiver registered at runtime must declare whether it is exported.
        // These actions come only from inside the app, so it is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(playReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(playReceiver, filter);
        }
    }


    public YGAdManager getManager() {
        if (manager == null) {
            manager = new YGAdManager(mContext, innerListener, null, YGAdManager.AD_TYPE.MEDIA);
        }
        return manager;
    }

    /**
     * Only one ad is handled at a time. A request made while one is in flight or ready fails at
     * once and leaves the stored listener unchanged. onRequest fires after requestAd has been
     * called.
     */
    public void requestMedia(String appId, String slotId, TortelixAdListener onAdListener) {
        if (isRequesting) {
            if (onAdListener != null) {
                onAdListener.onFailure("is requesting!");
            }
            return;
        }
        if (isReady) {
            if (onAdListener != null) {
                onAdListener.onFailure("is ready!");
            }
            return;
        }
        this.onAdListener = onAdListener;
        isRequesting = true;
        getManager().requestAd(appId, slotId);
        if (onAdListener != null) {
            onAdListener.onRequest();
        }
    }

    private void initVideo(ADEntity entity) {
        downloadVideo(entity.video_url);
    }


    /**
     * If the file is already cached, the complete message is posted without downloading. Otherwise
     * VideoDownloadTask writes to the temp name from getFileNameTemp, and the cache check looks
     * only at the final name.
     */
    private void downloadVideo(String videoUrl) {
        File cacheDir = StorageUtils.getIndividualCacheDirectory(mContext, "video-cache");
        String path = cacheDir.getPath();
        String tempFileName = Utils.getFileNameTemp(videoUrl);
        String fileName = Utils.getFileName(videoUrl);
        File file = new File(path, fileName);
        if (file.exists()) {
            Message message = handler.obtainMessage();
            message.what = MSG_DOWNLOAD_COMPLATE;
            handler.sendMessage(message);
        } else {
            new VideoDownloadTask(videoUrl, THREADNUM, path, tempFileName, handler).start();
        }
    }

    /**
     * This is created during field initialisation, so it exists before any download task can post
     * to it.
     */
    private VideoHandler handler = new VideoHandler(MediaAD.this);

    private final AdInnerListener innerListener = new AdInnerListener() {
        @Override
        public void onRequestSuccess() {
            // An empty queue counts as a failure even though the request succeeded. That routes it
            // through onAdFailure, which clears isRequesting.
            if (getManager().getAdEntityes().isEmpty()) {
                onAdFailure("request fail");
                return;
            }
            // poll removes the ad, so each loaded ad is handed out once.
            currentAdEntity = getManager().getAdEntityes().poll();
            initVideo(currentAdEntity);
            if (onAdListener != null) {
                onAdListener.onSuccess();
            }
        }

        @Override
        public void onAdReady(FrameLayout frameLayout, ADEntity ad, int well, int failure) {
        }

        @Override
        public void onAdFailure(String failReason) {
            isRequesting = false;
            if (onAdListener != null) {
                onAdListener.onFailure(failReason);
            }
        }

        @Override
        public void onAdClick() {
        }
    };

    /**
     * Plays the loaded ad in AdActivity. With no ad loaded, the listener gets onPlayFail. A
     * finishing or destroyed Activity returns silently.
     */
    public void start(Activity activity) {
        if (currentAdEntity == null) {
            if (onAdListener != null) {
                onAdListener.onPlayFail("video ad is empty");
            }
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // These shared flags are cleared so state from a previous ad does not carry into this one.
        AdClickUtil.deeplinksuccess = false;
        AdClickUtil.deeplinkfail = false;
        AdClickUtil.adshow = false;
        String videoUrl = currentAdEntity.video_url;
        Intent intent = new Intent(mContext, AdActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("ADENTITY", currentAdEntity);
        intent.putExtra("ADENTITY", bundle);
        intent.putExtra("VIDEOPATH", videoUrl);
        intent.putExtra("TYPE", Constant.TYPE_MEDIA);
        // NEW_TASK is required because the launch goes through mContext, which may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // A second call throws from unregisterReceiver. The catch logs that exception.
        destory = true;
        try {
            mContext.unregisterReceiver(playReceiver);
            playReceiver = null;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }


    private class PlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long time = TimeUtils.getTime();
            // This drops duplicate deliveries. The drop applies only within one time unit,
            // whatever the resolution of TimeUtils.getTime(). Two different actions in the same
            // unit also drop the second one.
            if (time == PLAY_TIME || time == CLICK_TIME || time == CLOSE_TIME || time == COMPLATE_TIME || time == FAILURE_TIME) {
                return;
            }
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_PLAY:
                    PLAY_TIME = time;
                    if (onAdListener != null) {
                        onAdListener.onPlay();
                    }
                    break;
                case ACTION_CLICK:
                    CLICK_TIME = time;
                    if (onAdListener != null) {
                        onAdListener.onClick();
                    }
                    break;
                case ACTION_CLOSE:
                    CLOSE_TIME = time;
                    // The close report is sent only when the ad carries close tracking.
                    if (currentAdEntity != null && currentAdEntity.report_video_pageclose != null) {
                        ReportUtil.reprot(currentAdEntity.report_video_pageclose);
                    }
                    if (onAdListener != null) {
                        onAdListener.onClose();
                    }
                    break;
                case ACTION_COMPLATE:
                    COMPLATE_TIME = time;
                    if (onAdListener != null) {
                        onAdListener.onPlayComplate();
                    }
                    break;
                case ACTION_FAILURE:
                    FAILURE_TIME = time;
                    if (currentAdEntity != null && currentAdEntity.report_video_error != null) {
                        ReportUtil.reprot(currentAdEntity.report_video_error);
                    }
                    if (onAdListener != null) {
                        // This passes on the MSG extra. It is null when the sender set none.
                        onAdListener.onFailure(intent.getStringExtra(MSG));
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
