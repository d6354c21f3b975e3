/*
 * Static helpers for an ad download flow. They choose the label an ad button shows from whether
 * the app is installed or its APK is saved, launch an app or build an install intent for it, and
 * poll running processes to mark an ad entity once its app runs. They also derive download file
 * names from the MD5 of a URL plus a short extension: getFileName combines getExtension with
 * computeMD5 and bytesToHexString, and VideoDownloadTask uses it to name finished downloads. The
 * button labels and the SAVEPATH directory are shared constants.
 */
package com.tortelix.ad.util.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.game.m.util.download.ApkDownloadUtil;
import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.FileProvider7;
import com.tortelix.ad.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;

public class Utils {
    // 安装应用
    public static final String INSTALLAPP = "安 装 应 用";
    // 打开应用
    public static final String OPENAPP = "打 开 应 用";
    // 完成任务获取
    public static final String DOWNLOADAPP = "完成任务获取";
    // 下载失败
    public static final String DOWN_ERROR = "下 载 失 败(重试)";
    /**
     *  0 代表下载成功  1 代表下载失败
     */
    public static final int ONSUCCESS = 0,ONFAIL = 1;
    public static final String DOWNLOADWHAT = "what";
    /**
     * Computed once when the class loads, from the external storage root; getInstalledApp looks
     * here for saved APKs named md5 + ".apk".
     */
    public static final String SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/appDownLoad";
    /**
     * 后台线程按递增间隔检查应用进程是否在运行，找到后将广告类型置为2
     * @param context
     * @param adEntity
     */
    public static void getAppOpen(final Context context,final ADEntity adEntity) {
        // Polling runs on a new thread so the caller returns at once; the only result is the write
        // to adEntity.type.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am
                        .getRunningAppProcesses();
                // If the first process list is null, the thread ends without polling at all.
                if (null != list) {
                    int wait_times = 1;
                    while (wait_times < 300) {
                        try {
                            // Sleeps double each round: 1, 2, 4, up to 256 seconds. That is nine
                            // waits totalling 511 seconds, after which wait_times is 512 and the
                            // loop ends.
                            Thread.sleep(wait_times * 1000);
                            wait_times = wait_times * 2;
                            // 每次检查取当前进程列表，才能看到调用后启动的应用
                            list = am.getRunningAppProcesses();
                            for (int i = 0; null != list && i < list.size(); i++) {
                                // matches treats app_package as a regular expression that must
                                // match the whole process name, so a process whose name carries a
                                // suffix such as ":remote" is not counted.
                                if (adEntity.app_package.matches(list.get(i).processName)) {
                                    Log.i("test Ok!", "founded!!");
                                    // 找到了,活动，触发成功
                                    adEntity.type = 2;
                                    // Setting 300 ends the while loop after this scan, but the for
                                    // loop still checks the remaining processes first.
                                    wait_times = 300;
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; wait_times was not doubled, so the same
                            // sleep is tried again.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
    /**
     * Returns the button label in priority order: OPENAPP if packageName is installed, else
     * INSTALLAPP if SAVEPATH/md5.apk exists, else DOWNLOADAPP with userid and pid appended. For
     * example, userid "7" and pid "3" give DOWNLOADAPP + "73", and a null userid is appended as
     * "null".
     */
    public static String getInstalledApp(Context context,String packageName,String md5,String userid,String pid){
    	PackageManager packageManager = context.getPackageManager();
    	String appName = null;
    	// Flags 0 asks only for basic package info, since the loop just compares package names.
    	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有的安装包信息
    	int size = pinfo.size();
    	appName = DOWNLOADAPP+userid+pid;
    	for (int i = 0; i < size; i++) {
    		PackageInfo info = pinfo.get(i);
    		String name = info.packageName;
    		if(name.equals(packageName)){
    			appName = OPENAPP;
    			return appName;
    		}
    	}
    	String filePath = SAVEPATH+"/"+md5+".apk";
    	File installFile = new File(SAVEPATH);
    	Log.e("test",""+installFile.exists());
    	// The directory is checked before the file, and if either is missing the DOWNLOADAPP label
    	// is kept.
    	if(installFile.exists()){
    		installFile = new File(filePath);
    		if(installFile.exists()){
    			appName = INSTALLAPP;
    			return appName;
    		}
    	}
    	return appName;
    }
    /**
     * 打开其他应用
     * @param context
     * @param packageName
     */
    public static void openApp(Context context,String packageName) {
    	// Null or empty names return without doing anything.
    	if (TextUtils.isEmpty(packageName)) return;
    	try {
    		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    		// getLaunchIntentForPackage gives null when the package is not installed or has no
    		// launcher activity, in which case nothing starts.
    		if (intent != null) {
    			intent.addCategory(Intent.CATEGORY_LAUNCHER);
    			// FLAG_ACTIVITY_NEW_TASK is needed because context may be an application or
    			// service context rather than an Activity; setFlags replaces any flags the launch
    			// intent already had.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    			context.startActivity(intent);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * 安装应用
     * @param context
     * @param fileName
     */
    public static Intent getInstallIntent(Context context,String fileName) {
    	try {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		String type = "application/vnd.android.package-archive";
    		// The APK is looked up as fileName + ".apk" in ApkDownloadUtil's disk cache directory,
    		// not in SAVEPATH.
    		File file = new File(ApkDownloadUtil.getInstance().getDiskCacheDir(context), fileName + ".apk");
    		// FileProvider7 fills in the intent's data and MIME type from file; any exception here
    		// makes the method return null, so callers must check for it.
    		FileProvider7.setIntentDataAndType(context, intent, type, file, true);
    		return intent;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    /**
     * 获取文件大小
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception{
        long size = 0;
        // A missing file is created empty and reported as size 0, so the file exists after the
        // call; createNewFile throws IOException if the parent directory is absent, and that
        // exception propagates to the caller.
        if(file.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // The available() count of a freshly opened stream is taken as the file length.
            size = fis.available();
            fis.close();
        }else{
        	file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }
    /**
     * 格式化文件大小
     * @param SFileSize
     * @return
     */
    public static String FormetFileSize(long SFileSize) {
    	String FileSizeString = "0B";
    	DecimalFormat df = new DecimalFormat("#.00");
    	// Zero returns "0B" directly, because the "#.00" pattern would print it as ".00B".
    	if(SFileSize == 0)return FileSizeString;
        // Thresholds are powers of 1024 and the pattern always gives two decimals: 512 gives
        // "512.00B", 1536 gives "1.50KB" and 3145728 gives "3.00MB". Negative sizes fall into this
        // first branch.
        if (SFileSize < 1024) {
            FileSizeString = df.format(SFileSize) + "B";
        } else if (SFileSize < 1048576) {
            FileSizeString = df.format((double)SFileSize / 1024) + "KB";
        } else if (SFileSize < 1073741824) {
            FileSizeString = df.format((double)SFileSize / (1024*1024)) + "MB";
        } else {
            FileSizeString = df.format((double)SFileSize / (1024*1024*1024)) + "GB";
        }
        return FileSizeString;
    }
    /**
     * 获取url中的文件名称后缀
     * @param url
     * @return
     */
    public static String getExtension(String url) {
    	String extension = "";
    	int dotIndex;
    	dotIndex = url.lastIndexOf('.');
    	int slashIndex = url.lastIndexOf('/');
    	if (dotIndex != -1) {
    		// Keeps the text after the last dot only if that dot lies after the last slash and at
    		// most four characters follow it. So ".../clip.mp4" gives "mp4", while
    		// ".../clip.mpeg4" gives "". A query string after the extension, or a last dot in an
    		// earlier path segment, also gives "".
    		if (dotIndex > slashIndex && dotIndex+6 > url.length())
    			extension = url.substring(dotIndex+1, url.length());
    	}
    	return extension;
    }
    /**
     * 获取字符串的MD5
     * @param in
     * @return
     */
    public static String computeMD5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, which is UTF-8 on Android; the result is
            // 32 lowercase hex characters.
            digest.update(in.getBytes());
            return bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the Java platform, so this case is
            // treated as unreachable and rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
    /**
     * byte[]数组转为16进制的string
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // %02x prints a byte's unsigned value as two lowercase digits, so -1 becomes "ff" and
            // 10 becomes "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
    /**
     *  根据url获取文件名
     * @param url
     * @return
     */
	public static String getFileName(String url) {
		String ext = getExtension(url);
		String name  = computeMD5(url);
		// The same URL always yields the same name, such as the hash + ".mp4"; when there is no
		// usable extension, the bare hash is returned.
		return (!TextUtils.isEmpty(ext))?name+"."+ext:name;
	}
	/**
     * 根据url获取临时文件名
     * @param url
     * @return
     */
	public static String getFileNameTemp(String url) {
		// Shares its MD5 stem with getFileName, so the temp name and the finished name differ only
		// by suffix.
		return computeMD5(url)+".temp";
	}
	/**
	 * 获取视频缓存路径
	 * @return
	 */
	public static File getVideoCacheDir(Context context) {
		return StorageUtils.getIndividualCacheDirectory(context,"video-cache");
	}
	/**
	 * 尚未实现，始终返回null
	 * @param context
	 * @param entity
	 * @return
	 */
	public static String getInstalledApp(Context context,ADEntity entity) {
		return null;
	}
}
