package com.tortelix.ad.util.download;

import com.tortelix.ad.model.ADEntity;

import java.io.Serializable;

/**
 * 一个 APK 下载任务：广告与其通知 id
 */
public class DownloadTask implements Serializable {
    private ADEntity adEntity;
    public int notifyID;

    public ADEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(ADEntity adEntity) {
        this.adEntity = adEntity;
    }
}
