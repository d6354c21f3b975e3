package com.tortelix.ad.util.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortelix.ad.ads.MediaAD;

/**
 * 视频下载结果（VideoDownloadTask 发送）：完成则广告可播放，失败则通知请求失败
 */
public class VideoHandler extends Handler {
    private final MediaAD mediaAD;

    public VideoHandler(MediaAD mediaAD) {
        super(Looper.getMainLooper());
        this.mediaAD = mediaAD;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MediaAD.MSG_DOWNLOAD_COMPLATE:
                mediaAD.isRequesting = false;
                mediaAD.isReady = true;
                if (mediaAD.onAdListener != null) {
                    mediaAD.onAdListener.downloadSuccess();
                    mediaAD.onAdListener.onReady();
                }
                break;
            case MediaAD.MSG_DOWNLOAD_FAIL:
                mediaAD.isRequesting = false;
                if (mediaAD.onAdListener != null) {
                    mediaAD.onAdListener.onFailure("video download fail");
                }
                break;
        }
    }
}
