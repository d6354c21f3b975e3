/*
 * A background service downloads the APK behind an ad's click URL and then prompts the user to
 * install it. onStartCommand reads an ADEntity from the intent, builds or reuses a DownloadTask
 * and runs a DownApkRunnable on a cached thread pool. The runnable resolves redirects with getUrl,
 * lets FileDownloadThread fill a .tmp file, polls progress once a second, then renames the file to
 * .apk. Worker threads post messages built by formatMessage to a main-thread DownloadHandler,
 * which updates notifications and launches the install intent. The two static maps, keyed by
 * click_url, are shared by the service, the worker threads and the handler.
 */
package com.tortelix.ad.module;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.m.util.download.ApkDownloadUtil;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.ReportUtil;
import com.tortelix.ad.util.download.DownLoadInterface;
import com.tortelix.ad.util.download.DownloadTask;
import com.tortelix.ad.util.download.FileDownloadThread;
import com.tortelix.ad.util.download.NotificationUtil;
import com.tortelix.ad.util.download.Utils;
import com.tortelix.jhsdk.utils.HttpsURLConnectionHelp;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownUtil extends Service {

    private static final String TAG = "DownUtil";
    /**
     * Message.what codes that the worker threads send to mHandler; DownloadHandler.handleMessage
     * switches on them.
     */
    public static final int DOWN_OVER = 0x01;
    public static final int DOWN_ERROR = 0x02;
    public static final int DOWN_START = 0x03;
    public static final int START_INSTALL = 0x04;
    // 主线程与下载线程都会读写，需同步
    public static Map<String, DownloadTask> map_downloadtask = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    /**
     * Finished tasks, kept so a repeat request for the same URL and ad_id reuses the task and its
     * notification ID.
     */
    public static Map<String, DownloadTask> map_downloadsuccess = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    /**
     * Next notification ID handed out by formatTask; it restarts at 1 whenever a new service
     * instance is created.
     */
    private int id = 1;
    private DownloadHandler mHandler;
    /**
     * Keeps the package receiver from being registered on every start command; onDestroy clears it
     * after unregistering.
     */
    private static boolean isReceiverRegister = false;
    private AppReceiver appReceiver;

    private ExecutorService cachedThreadPool;

    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The flag check matters because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (isReceiverRegister && appReceiver != null) {
            getApplicationContext().unregisterReceiver(appReceiver);
            isReceiverRegister = false;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        cachedThreadPool = Executors.newCachedThreadPool();
        // onCreate runs on the main thread, so the handler is bound to the main looper and
        // download threads can post UI work through it.
        mHandler = new DownloadHandler(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ADEntity entity;
        try {
            // The entity travels as Parcelable "AD_ENTITY" inside the "test" bundle extra; a null
            // intent or a missing bundle throws here, and the command ends without a download.
            entity = intent.getBundleExtra("test").getParcelable("AD_ENTITY");
        } catch (Exception e) {
            e.printStackTrace();
            return super.onStartCommand(intent, flags, startId);
        }
        DownloadTask task;
        if (entity == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return super.onStartCommand(intent, flags, startId);
        } else {
            if (map_downloadtask.containsKey(entity.click_url)) {
                Toast.makeText(context, "已存在此下载任务", Toast.LENGTH_SHORT).show();
            } else {
                // A finished task is reused only when its ad_id matches; a different ad at the
                // same URL gets a fresh task and notification ID.
                if (map_downloadsuccess.containsKey(entity.click_url)) {
                    task = map_downloadsuccess.get(entity.click_url);
                    if (task.getAdEntity() != null && !TextUtils.equals(entity.ad_id, task.getAdEntity().ad_id)) {
                        task = formatTask(entity);
                    }
                } else {
                    task = formatTask(entity);
                }
                cachedThreadPool.execute(new DownApkRunnable(task));
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            }
        }
        // Package broadcasts carry package: URIs, so the filter needs the "package" data scheme or
        // they would not match.
        if (!isReceiverRegister) {
            isReceiverRegister = true;
            appReceiver = new AppReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter.addDataScheme("package");
            getApplicationContext().registerReceiver(appReceiver, intentFilter);
        }
        // The default return lets the system restart the service with a null intent, which the
        // catch at the top handles.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Assigns the next notification ID and registers the task under its click_url only if no task
     * is registered there yet.
     */
    private DownloadTask formatTask(ADEntity entity) {
        DownloadTask task = new DownloadTask();
        task.setAdEntity(entity);
        task.notifyID = id++;
        if (!map_downloadtask.containsKey(entity.click_url)) {
            map_downloadtask.put(entity.click_url, task);
        }
        return task;
    }


    /**
     * Calls stopSelf(-1) only when no download is registered in map_downloadtask.
     */
    private void stopService() {
        if (map_downloadtask.isEmpty()) {
            stopSelf(-1);
        }
    }

    // Follows "Location" headers until a 200 response and returns the final URL
    private String getUrl(String url) {
        try {
            URLConnection conn;
            if (url.startsWith("https")) {
                conn = HttpsURLConnectionHelp.getHttpsConnection(url);
            } else {
                conn = new URL(url).openConnection();
                ((HttpURLConnection) conn).setInstanceFollowRedirects(true);
                // Redirect following in HttpURLConnection does not cross protocols, such as http
                // to https, so such hops end up in the manual Location handling below.
                conn.connect();
            }
            // Any status other than 200 recurses on the Location header. For example, A answering
            // 302 to B, and B answering 200, returns B. An exception returns the URL tried at that
            // depth.
            if (((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
                String redirectUrl = conn.getHeaderField("Location");
                ((HttpURLConnection) conn).disconnect();
                return getUrl(redirectUrl);
            }
            ((HttpURLConnection) conn).disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Static, and holding the context only weakly, so pending messages do not keep the service
     * alive.
     */
    static class DownloadHandler extends Handler {
        WeakReference<Context> weakReference;

        public DownloadHandler(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = weakReference.get();
            if (context == null) {
                return;
            }

            switch (msg.what) {
                case START_INSTALL:
                    // The task is stored under the "what" key by formatMessage.
                    DownloadTask downloadTask = (DownloadTask) msg.getData().getSerializable("what");
                    if (downloadTask == null) {
                        return;
                    }
                    ADEntity adEntity = downloadTask.getAdEntity();
                    if (DownLoadInterface.getDownloadListener() != null) {
                        // The listener sees type 1 on download success from run() and type 2 here
                        // at the install step.
                        adEntity.type = 2;
                        DownLoadInterface.getDownloadListener().downSuccess(adEntity);
                    }
                    // Same fallback order as DownApkRunnable (app_name, then title, then MD5 of
                    // click_url), so the name matches the one used for the downloaded file.
                    String name = TextUtils.isEmpty(adEntity.app_name) ? (TextUtils.isEmpty(adEntity.title) ? Utils.computeMD5(adEntity.click_url) : adEntity.title) : adEntity.app_name;
                    // Removing the task here lets a later request for this URL go through the
                    // success-map path.
                    if (map_downloadtask.containsKey(adEntity.click_url)) {
                        map_downloadtask.remove(adEntity.click_url);
                    }
                    Intent intent = Utils.getInstallIntent(context, name);
                    if (intent == null) {
                        return;
                    }
                    // NEW_TASK is required to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    context.startActivity(intent);
                    break;
                case DOWN_ERROR:
                    NotificationUtil.notificationError(context, msg);
                    break;
                case DOWN_OVER:
                    NotificationUtil.notifyDownLoadSuccess(context, msg);
                    break;

                case DOWN_START:
                    NotificationUtil.notifyDownLoadProgress(context, msg);
                    break;
            }
        }
    }

    /**
     * Takes a pooled Message and attaches the task as a Serializable; progress callers also set
     * arg1 to the notification ID.
     */
    private Message formatMessage(DownloadTask task, int what) {
        Message updateMsg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("what", task);
        updateMsg.setData(bundle);
        updateMsg.what = what;
        return updateMsg;
    }

    /**
     * Reads the package name from the APK archive; any exception, including a null PackageInfo for
     * an unparsable file, yields "".
     */
    private String getAppPackageName(String apkPath) {

        try {

            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(

                    apkPath, PackageManager.GET_ACTIVITIES);

            return packageInfo.packageName;

        } catch (Exception e) {
            return "";
        }

    }


    class DownApkRunnable implements Runnable {

        DownloadTask downloadTask;
        String apkDownloadPath;
        ADEntity adEntity;
        File ApkFile;
        File ApkPathNotFinished;
        private String name;
        /**
         * With one thread, blockSize equals the whole file length.
         */
        private int threadNum = 1;
        private int blockSize;


        public DownApkRunnable(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
            adEntity = downloadTask.getAdEntity();
            apkDownloadPath = adEntity.click_url;
            name = TextUtils.isEmpty(adEntity.app_name) ? (TextUtils.isEmpty(adEntity.title) ? Utils.computeMD5(apkDownloadPath) : adEntity.title) : adEntity.app_name;
            ApkFile = new File(ApkDownloadUtil.getInstance().getDiskCacheDir(context), name + ".apk");
            // Writing to .tmp and renaming only after completion means an existing .apk always
            // marks a finished download.
            ApkPathNotFinished = new File(ApkDownloadUtil.getInstance().getDiskCacheDir(context), name + ".tmp");

        }

        @Override
        public void run() {

            // An existing .apk skips the network and emits the same reports, listener call and
            // DOWN_OVER/START_INSTALL messages as a real download.
            if (ApkFile.exists()) {
                downloadTask.setAdEntity(adEntity);
                if (TextUtils.isEmpty(adEntity.app_package)) {
                    adEntity.app_package = getAppPackageName(ApkFile.getPath());
                }
                // isStartDown makes the start-download report fire once per entity, across both
                // paths.
                if (!adEntity.isStartDown) {
                    adEntity.isStartDown = true;
                    ReportUtil.reprot(adEntity.report_startdown);
                }
                Message msg = formatMessage(downloadTask, DOWN_OVER);
                adEntity.type = 1;
                downloadTask.setAdEntity(adEntity);
                mHandler.sendMessage(msg);
                if (DownLoadInterface.getDownloadListener() != null) {
                    DownLoadInterface.getDownloadListener().downSuccess(adEntity);
                }
                if (adEntity.report_downsucc != null && adEntity.report_downsucc.size() > 0) {
                    ReportUtil.reprot(adEntity.report_downsucc);
                    // Nulling the list after reporting keeps a reused entity from reporting
                    // success twice.
                    adEntity.report_downsucc = null;
                }
                map_downloadsuccess.put(apkDownloadPath, downloadTask);
                Message installMsg = formatMessage(downloadTask, START_INSTALL);
                mHandler.sendMessage(installMsg);
                if (adEntity.report_startinstall != null && adEntity.report_startinstall.size() > 0) {
                    ReportUtil.reprot(adEntity.report_startinstall);
                    adEntity.report_startinstall = null;
                }
                return;
            }

            FileDownloadThread[] fds = new FileDownloadThread[threadNum];


            try {

                // If redirect resolution yields an empty URL, the original click URL is used.
                String url = getUrl(apkDownloadPath);
                if (TextUtils.isEmpty(url)) {
                    url = apkDownloadPath;
                }
                URLConnection conn;
                if (url.startsWith("https")) {
                    conn = HttpsURLConnectionHelp.getHttpsConnection(url);
                } else {
                    conn = new URL(url).openConnection();
                }

                // Asking for identity encoding keeps transparent gzip off, so Content-Length gives
                // the real byte count instead of -1.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int fileSize = conn.getContentLength();
                ((HttpURLConnection) conn).disconnect();
                // A missing (-1) or zero length cannot be split into blocks, so the download is
                // reported as failed.
                if (fileSize <= 0) {
                    Log.i(TAG, "读取文件失败");
                    Message msg = formatMessage(downloadTask, DOWN_ERROR);
                    mHandler.sendMessage(msg);
                    map_downloadtask.remove(apkDownloadPath);
                    return;
                }
                // Ceiling division: fileSize 1001 with threadNum 2 gives 501, so the blocks cover
                // every byte.
                blockSize = (fileSize % threadNum) == 0 ? (fileSize / threadNum) : (fileSize / threadNum + 1);

                for (int i = 0; i < fds.length; i++) {

                    // Each thread gets the resolved URL, the .tmp file, the block size and its
                    // 1-based index.
                    fds[i] = new FileDownloadThread(url, ApkPathNotFinished,

                            blockSize, (i + 1));
                    fds[i].setName("Thread:" + i);
                    fds[i].start();
                }

                boolean finished = false;

                int downloadSize = 0;
                adEntity.progress = 0;
                downloadTask.setAdEntity(adEntity);
                Message msg = formatMessage(downloadTask, DOWN_START);
                if (!adEntity.isStartDown) {
                    adEntity.isStartDown = true;
                    ReportUtil.reprot(adEntity.report_startdown);
                }
                // arg1 carries the notification ID so each download updates its own notification.
                msg.arg1 = downloadTask.notifyID;
                mHandler.sendMessage(msg);
                // Once a second, bytes are summed across threads and the loop ends only when every
                // thread reports completion.
                while (!finished) {
                    downloadSize = 0;
                    finished = true;
                    for (int i = 0; i < fds.length; i++) {
                        downloadSize += fds[i].getDownloadLength();

                        if (!fds[i].isCompleted()) {
                            finished = false;
                        }
                    }
                    // Computed in float so downloadSize * 100 cannot overflow int; for example,
                    // 512000 of 2048000 bytes gives 25.
                    adEntity.progress = (int) (downloadSize * 100F / fileSize);

                    msg = formatMessage(downloadTask, DOWN_START);
                    msg.arg1 = downloadTask.notifyID;

                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }

                // After the rename, later runs for this name take the early existing-file path.
                ApkPathNotFinished.renameTo(ApkFile);
                msg = formatMessage(downloadTask, DOWN_OVER);
                adEntity.app_package = getAppPackageName(ApkFile.getPath());
                adEntity.type = 1;
                downloadTask.setAdEntity(adEntity);
                mHandler.sendMessage(msg);
                if (DownLoadInterface.getDownloadListener() != null) {
                    DownLoadInterface.getDownloadListener().downSuccess(adEntity);
                }
                if (adEntity.report_downsucc != null && adEntity.report_downsucc.size() > 0) {
                    ReportUtil.reprot(adEntity.report_downsucc);
                    adEntity.report_downsucc = null;
                }
                // Moves the task from the in-progress map to the finished map so a repeat request
                // reuses it.
                map_downloadsuccess.put(apkDownloadPath, downloadTask);
                map_downloadtask.remove(apkDownloadPath);
                downloadTask.setAdEntity(adEntity);
                msg = formatMessage(downloadTask, START_INSTALL);
                mHandler.sendMessage(msg);
                if (adEntity.report_startinstall != null && adEntity.report_startinstall.size() > 0) {
                    ReportUtil.reprot(adEntity.report_startinstall);
                    adEntity.report_startinstall = null;
                }
                Log.d(TAG, " all of downloadSize:" + downloadSize);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Message msg = formatMessage(downloadTask, DOWN_ERROR);
                mHandler.sendMessage(msg);
                ApkPathNotFinished.delete();
                map_downloadtask.remove(apkDownloadPath);
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = formatMessage(downloadTask, DOWN_ERROR);
                mHandler.sendMessage(msg);
                ApkPathNotFinished.delete();
                map_downloadtask.remove(apkDownloadPath);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Message msg = formatMessage(downloadTask, DOWN_ERROR);
                mHandler.sendMessage(msg);
                ApkPathNotFinished.delete();
                map_downloadtask.remove(apkDownloadPath);
            }

        }
    }


}
