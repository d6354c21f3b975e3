/*
 * Works out where a downloaded APK should be stored, then either installs that file at once if it
 * already exists or starts a download task for it. It also offers helpers to launch an installed
 * package or check whether one is installed. The target path is the cache directory plus a name
 * taken from the URL. Downloads run through TasksManager, and installing after a download is left
 * to the completion broadcast handled in this package.
 */
package com.game.m.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.game.m.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.List;

/**
 * description  APK下载安装工具
 */
public class ApkDownloadUtil {

    private static ApkDownloadUtil apkDownloadUtil;
    private ApkDownloadUtil() {

    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ApkDownloadUtil getInstance() {
        if (apkDownloadUtil == null) {
            apkDownloadUtil = new ApkDownloadUtil();
        }
        return apkDownloadUtil;
    }

    /**
     * 下载apk安装包
     * @param url
     */
    public void downLoad(Context mContext, String url){
        // Null means external storage is not mounted; getPathExists has already shown a toast, so
        // nothing more happens.
        File apkFile = getPathExists(mContext,url);
        if (apkFile==null){
            return;
        }
        if (apkFile.exists()) {//文件已存在，直接安装
            installApk(mContext,apkFile.getAbsolutePath());
        } else {
            Toast.makeText(mContext, "正在下载", Toast.LENGTH_SHORT).show();
            // The path is computed again the same way, so the task writes to exactly the file
            // checked above, and a later call finds it and installs without downloading.
            BaseDownloadTask task = TasksManager.getImpl()
                    .createTask(url, getPathExists(mContext,url).getPath());
            task.start();
        }
    }

    public  File getPathExists(Context context, String url){
        File apkFile = null;
        // Only mounted external storage is accepted here, even though getDiskCacheDir could fall
        // back to the internal cache.
        if (isSDCard()) {
            // 获取SDCard(手机外部存储)目录
            apkFile = new File(getDiskCacheDir(context) + File.separator + getAppName(url));
        } else {
            Toast.makeText(context, "请先安装sd存储卡", Toast.LENGTH_SHORT).show();
            return null;
        }
        return apkFile;
    }

    /**
     * 获取缓存目录
     * @param context
     * @return 默认手机的cache目录
     */
    public  String getDiskCacheDir(Context context) {
        String cachePath = null;
        //判断sd卡是否挂载,或者手机是否带有sd卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir(context);
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    private String getExternalCacheDir(Context context) {
        StringBuilder cachePath = new StringBuilder();
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if(externalCacheDir != null && externalCacheDir.exists()){
                return externalCacheDir.getPath();
            }
        } catch (Exception e) {
            //在一些特定机型，访问getExternalCacheDir()会异常
        }
        //目录不可用时，手动拼出目录
        cachePath.append(Environment.getExternalStorageDirectory().getPath())
                .append("/Android/data/")
                .append(context.getPackageName())
                .append("/cache/")
                .append(File.separator);
        return cachePath.toString();
    }

    /**
     * 判断sd卡是否存在
     */
    public  boolean isSDCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public  String getAppName(String url) {
        // 最后一段没有扩展名时，整段都作为名字
        int start = url.lastIndexOf("/") + 1;
        int end = url.lastIndexOf(".") >= start ? url.lastIndexOf(".") : url.length();
        return url.substring(start, end) + ".apk";
    }

    //下载完成后，开始安装
    private void installApk(Context context, String filePath){

        File apkfile = new File(filePath);
        // A missing file shows the app name followed by the failure text and returns without
        // starting any activity.
        if (!apkfile.exists()) {
            Toast.makeText(context, context.getResources().getString(R.string.app_name) + "更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        //这个flag是必须要添加的，否则会出现aruse this from a non-Activity context.的异常
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            // From Android 7.0 the installer needs a content URI from the FileProvider registered
            // under packageName + ".fileprovider", and it gets temporary read access to it; older
            // versions take a plain file URI.
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkfile);
        }
        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**根据包名，打开APP*/
    public static boolean openApp(Context context, String packageName) {
        try {
            // Null when the package has no launch intent; that case and any exception both give
            // false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        // A null or empty name gives false without a query; otherwise every installed package is
        // scanned for an exact name match.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if(packageInfos == null || packageInfos.isEmpty())
            return false;
        for (int i = 0; i < packageInfos.size(); i++) {
            if (pkgName.equals(packageInfos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }
}
