/*
 * Callbacks that TasksManager's listener forwards as a download starts, progresses, pauses, fails
 * or completes, so a caller can follow a task's state.
 */
package com.game.m.util.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface FileDownLoaderCallBack {
    void downLoadProgress(BaseDownloadTask task, long soFarBytes, long totalBytes, long speed);
    void downLoadComplated(BaseDownloadTask task);
    void downLoadStar(BaseDownloadTask task);
    void downLoadError(BaseDownloadTask task, Throwable throwable);
    void downLoadPaused(BaseDownloadTask task, long soFarBytes, long totalBytes);
}
