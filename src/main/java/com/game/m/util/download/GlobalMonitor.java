/*
 * Download monitor that turns each completed task into an app-wide broadcast. When a task ends in
 * the completed status, it sends the new-version action with the saved file path, and
 * DownloadComplateReceiver then installs that APK. The other hooks do nothing except log batch
 * starts.
 */
package com.game.m.util.download;

import android.content.Intent;

import com.game.m.MyApp;
import com.game.m.util.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

public class GlobalMonitor implements FileDownloadMonitor.IMonitor {

    public static final String ACTION_NEWVERSION_DOWNLOAD_COMPLATE = "com.ly.kbb.NEWVERSION_DOWNLOAD_COMPLATE";
    public static final String KEY_PATH = "path";
    private final static String TAG = "GlobalMonitor";

    /**
     * The holder class gives one lazily created instance, built by JVM class initialization on the
     * first getImpl call.
     */
    private final static class HolderClass {
        private final static GlobalMonitor INSTANCE = new GlobalMonitor();
    }

    public static GlobalMonitor getImpl() {
        return HolderClass.INSTANCE;
    }


    @Override
    public void onRequestStart(BaseDownloadTask task) {

    }

    @Override
    public void onRequestStart(int count, boolean serial, FileDownloadListener lis) {
        // %B prints the serial flag as TRUE or FALSE.
        LogUtil.i(TAG, String.format("on request start %d %B",
                count, serial));
    }

    @Override
    public void onTaskBegin(BaseDownloadTask task) {

    }

    @Override
    public void onTaskStarted(BaseDownloadTask task) {

    }

    @Override
    public void onTaskOver(BaseDownloadTask task) {
        // Any other final status sends nothing.
        if(task.getStatus()== FileDownloadStatus.completed){
            //发送广播
            Intent intent = new Intent();
            intent.setAction(ACTION_NEWVERSION_DOWNLOAD_COMPLATE);
            intent.putExtra(KEY_PATH, task.getPath());
            MyApp.getApp().sendBroadcast(intent);
        }
    }
}
