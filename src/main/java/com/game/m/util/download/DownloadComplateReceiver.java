/*
 * Listens for the download-complete action and, when the intent carries a non-empty file path,
 * opens the system package installer on that file. The action and the path key come from
 * GlobalMonitor. That broadcast is sent when a task completes and again when the finish
 * notification is tapped.
 */
package com.game.m.util.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.m.R;
import com.game.m.util.LogUtil;

import java.io.File;

/**
 * @Description: 下载完成广播接收器
 */
public class DownloadComplateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(getClass().getName(),"action="+action);
        // Other actions are only logged.
        if(GlobalMonitor.ACTION_NEWVERSION_DOWNLOAD_COMPLATE.equals(action))
            startAppInstall(context, intent);
    }

    private void startAppInstall(Context context, Intent intent) {
        String path = intent.getStringExtra(GlobalMonitor.KEY_PATH);
        // An intent without a path is ignored.
        if(TextUtils.isEmpty(path))
            return;
        installApk(context,path);
    }

    //下载完成后，开始安装
    private void installApk(Context context, String filePath){
        File apkfile = new File(filePath);
        if (!apkfile.exists()) {
            Toast.makeText(context, context.getResources().getString(R.string.app_name) + "更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        //这个flag是必须要添加的，否则会出现aruse this from a non-Activity context.的异常
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            // On Android 7.0 and later the installer reads the APK through this fixed FileProvider
            // authority, with read access granted by the flag below.
            apkUri = FileProvider.getUriForFile(context, "com.ly.kbb.fileProvider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkfile);
        }
        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
