package com.tortelix.ad.util.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tortelix.ad.model.ADEntity;

/**
 * APK 下载的通知：进度、完成、失败，每个任务一条（id 为 notifyID）
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "tortelix_ad_download";

    public static void notifyDownLoadProgress(Context context, Message msg) {
        DownloadTask task = getTask(msg);
        if (task == null) {
            return;
        }
        ADEntity ad = task.getAdEntity();
        Notification.Builder builder = builder(context, ad)
                .setContentText("下载中 " + ad.progress + "%")
                .setProgress(100, ad.progress, false)
                .setOngoing(true);
        notify(context, msg.arg1, builder);
    }

    public static void notifyDownLoadSuccess(Context context, Message msg) {
        DownloadTask task = getTask(msg);
        if (task == null) {
            return;
        }
        notify(context, task.notifyID, builder(context, task.getAdEntity()).setContentText("下载完成").setAutoCancel(true));
    }

    public static void notificationError(Context context, Message msg) {
        DownloadTask task = getTask(msg);
        if (task == null) {
            return;
        }
        notify(context, task.notifyID, builder(context, task.getAdEntity()).setContentText("下载失败").setAutoCancel(true));
    }

    private static DownloadTask getTask(Message msg) {
        DownloadTask task = (DownloadTask) msg.getData().getSerializable(Utils.DOWNLOADWHAT);
        return task == null || task.getAdEntity() == null ? null : task;
    }

    private static Notification.Builder builder(Context context, ADEntity ad) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = TextUtils.isEmpty(ad.app_name) ? ad.title : ad.app_name;
        return builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title);
    }

    private static void notify(Context context, int id, Notification.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
