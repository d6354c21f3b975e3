/*
 * Creates FileDownloader tasks and ties each one to a status-bar notification and to an optional
 * FileDownLoaderCallBack. createTask attaches a NotificationListener that shares one notification
 * helper. The listener builds a NotificationItem per task, whose show method redraws a progress
 * notification and, on completion, replaces it with a finish notification whose tap broadcasts the
 * completion action. The listener also forwards start, progress, pause, error and completion to
 * the callback set through setDownLoaderCallBack. That one callback serves all tasks, so the last
 * callback set receives every task's events.
 */
package com.game.m.util.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.game.m.MyApp;
import com.game.m.R;
import com.game.m.util.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class TasksManager {

    private static final class HolderClass {
        private final static TasksManager INSTANCE = new TasksManager();
    }

    public static TasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Per-task notification; the builder field is reused on each redraw, so the channel, icon and
     * ongoing flag set in the constructor carry over.
     */
    public class NotificationItem extends BaseNotificationItem {
        private static final String notification_channel = "kbb_download_channel";
        private static final String notification_name = "kbb";
        NotificationCompat.Builder  builder;

        private BaseDownloadTask task;
        private NotificationManager notificationManager;
        private NotificationItem(BaseDownloadTask task, int id, String title, String desc) {
            super(id, title, desc);
            this.task = task;

            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),
                    notification_channel);
            notificationManager = (NotificationManager) FileDownloadHelper.getAppContext()
                    .getSystemService(FileDownloadHelper.getAppContext().NOTIFICATION_SERVICE);
            // On Android 8.0 and later a notification must belong to a channel, so a
            // minimum-importance channel is created before use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(notification_channel, notification_name,
                        NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(notification_channel);
            }
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setOngoing(true)//滑动不能清除
                    .setContentTitle("")
                    .setContentText("")
                    .setTicker(getTitle())
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher);
        }

        @Override
        public void show(boolean isStartShow, int type, boolean anotherTask) {
            // Completion of this task replaces the progress notification with the finish
            // notification under the same id.
            if(type==FileDownloadStatus.completed && !anotherTask){
                getManager().cancel(getId());
                createDownloadFinish(getId());
                return;
            }
            // Multiplying by 100L does the division in long arithmetic, so large byte counts do
            // not overflow; 512 of 2048 bytes gives 25, and a zero total is divided by 1 to avoid
            // division by zero.
            String title = String.format("正在下载  %s%%",getSofar()*100L/(getTotal()==0?1:getTotal()));
            RemoteViews views = new RemoteViews(FileDownloadHelper.getAppContext().getPackageName(),
                    R.layout.layout_notification_newversion);
            views.setViewVisibility(R.id.mProgressBar, View.VISIBLE);
            // A completed status that reaches this point belongs to the anotherTask case and posts
            // nothing.
            if(type==FileDownloadStatus.completed){
                return;
            }else{
                // Error and paused replace the title; any other status keeps the downloading
                // percentage.
                switch (type){
                    case FileDownloadStatus.error:
                        title = "下载错误";
                        break;
                    case FileDownloadStatus.paused:
                        title = String.format("下载暂停  %s%%",getSofar()*100L/(getTotal()==0?1:getTotal()));
                        break;
                }
                LogUtil.i(TasksManager.class.getName(),"============");
                views.setTextViewText(R.id.tv_download_title,getTitle());
                views.setTextViewText(R.id.tv_progress,title);
                // The bar is not indeterminate; it shows sofar against total in bytes.
                views.setProgressBar(R.id.mProgressBar,getTotal(),getSofar(), false);
                builder.setContent(views);
                getManager().notify(getId(), builder.build());
            }
        }

        private void createDownloadFinish(int id){
            Intent intent = new Intent();
            intent.setAction(GlobalMonitor.ACTION_NEWVERSION_DOWNLOAD_COMPLATE);
            intent.putExtra(GlobalMonitor.KEY_PATH, task.getPath());
            // Request code 0 with FLAG_UPDATE_CURRENT means every finish notification shares one
            // PendingIntent, whose path extra is replaced by the latest task's path.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.getApp(),
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            RemoteViews views = new RemoteViews(FileDownloadHelper.getAppContext().getPackageName(),
                    R.layout.layout_notification_newversion);
            Notification.Builder finishBuilder = new Notification.Builder(FileDownloadHelper.getAppContext()
            );
            finishBuilder.setContentTitle("")//设置通知栏标题
                    .setContentText("")
                    .setAutoCancel(true) //设置可以清除
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(notification_channel, notification_name,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                finishBuilder.setChannelId(notification_channel);
            }
            views.setViewVisibility(R.id.mProgressBar, View.INVISIBLE);
            views.setTextViewText(R.id.tv_download_title,getTitle());
            views.setTextViewText(R.id.tv_progress,"下载完成 点击查看详情");
            finishBuilder.setContent(views);
            Notification notification = finishBuilder.build();
            // Assigning flags directly overrides those derived by the builder, so ongoing and
            // auto-cancel are both set.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
            getManager().notify(id, notification);
        }
    }

    /**
     * One callback slot for the whole manager; null means events only update notifications.
     */
    private FileDownLoaderCallBack downLoaderCallBack;

    public void setDownLoaderCallBack(FileDownLoaderCallBack downLoaderCallBack) {
        this.downLoaderCallBack = downLoaderCallBack;
    }

    public int getStatus(final int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(final int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(final int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public String createPath(final String url) {
        // A null or empty URL gives null instead of a path.
        if (TextUtils.isEmpty(url)) return null;

        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    private FileDownloadNotificationHelper fileDownloadNotificationHelper;

    public BaseDownloadTask createTask(String downloadUrl, String path){
        // The helper is created once and shared by every task's listener, so it keeps the
        // notification items of all tasks.
        if (fileDownloadNotificationHelper==null)
            fileDownloadNotificationHelper = new FileDownloadNotificationHelper();
        // Progress is reported up to 100 times per download, an existing file is always downloaded
        // again, and any network type is allowed.
        return FileDownloader.getImpl().create(downloadUrl)
                .setPath(path)
                .setCallbackProgressTimes(100)
                .setForceReDownload(true)
                .setWifiRequired(false)
                .setListener(new NotificationListener(fileDownloadNotificationHelper));
    }

    private class NotificationListener extends FileDownloadNotificationListener {

        private final static String TAG = "NotificationListener";

        public NotificationListener(FileDownloadNotificationHelper helper) {
            super(helper);
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            // True for any status but error and warn, so only those two are left to the base
            // class's cancel handling.
            return task.getStatus() != FileDownloadStatus.error
                    && task.getStatus() != FileDownloadStatus.warn;
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            // Redrawing with the final status first lets NotificationItem.show post the finish or
            // paused notification before the callback is told.
            super.showIndeterminate(task);
            if (task.getStatus() == FileDownloadStatus.completed) {
                if (downLoaderCallBack!=null)
                    downLoaderCallBack.downLoadComplated(task);
            } else if (task.getStatus() == FileDownloadStatus.error
                    || task.getStatus() == FileDownloadStatus.warn) {
                // Only errors and warnings go on to the base teardown.
                super.destroyNotification(task);
                if (downLoaderCallBack!=null)
                    downLoaderCallBack.downLoadError(task,task.getErrorCause());
            }else if(task.getStatus()==FileDownloadStatus.paused){
                if (downLoaderCallBack!=null)
                    downLoaderCallBack.downLoadPaused(task,getSoFar(task.getId()),getTotal(task.getId()));
            }
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The file name becomes the notification title and the description is left empty.
            return new NotificationItem(task, task.getId(), task.getFilename(), "");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            e.printStackTrace();
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // The base pending step runs here with zero sizes, because the pending override below
            // ignores the library's own pending callback.
            super.pending(task, 0, 0);
            super.started(task);
        }

        @Override
        public void showProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.showProgress(task, soFarBytes, totalBytes);
            // The callback gets the same byte counts plus the task's current speed.
            if (downLoaderCallBack!=null)
                downLoaderCallBack.downLoadProgress(task,soFarBytes,totalBytes,task.getSpeed());
        }
        @Override
        public void showIndeterminate(BaseDownloadTask task) {
            super.showIndeterminate(task);
            // Only the started status is forwarded, as downLoadStar.
            if (task.getStatus() == FileDownloadStatus.started) {
                if (downLoaderCallBack!=null)
                    downLoaderCallBack.downLoadStar(task);
            } else if (task.getStatus() == FileDownloadStatus.progress) {
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }
}
