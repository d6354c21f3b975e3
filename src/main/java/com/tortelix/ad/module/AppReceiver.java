package com.tortelix.ad.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.util.ReportUtil;
import com.tortelix.ad.util.download.DownloadTask;
import com.tortelix.ad.util.download.Utils;

import java.util.Map;

/**
 * When a downloaded package is installed, this sends the ad's install and activation reports and
 * opens the app.
 */
public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
            return;
        }
        if (DownUtil.map_downloadsuccess == null || DownUtil.map_downloadsuccess.isEmpty()) {
            return;
        }
        // For ACTION_PACKAGE_ADDED the data URI is package:<name>, so the scheme-specific part is
        // the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        for (Map.Entry<String, DownloadTask> entry : DownUtil.map_downloadsuccess.entrySet()) {
            ADEntity downloadEntity = entry.getValue().getAdEntity();
            if (packageName.equals(downloadEntity.app_package)) {
                //安装成功时立即上报安装成功
                if (downloadEntity.report_installsucc != null && downloadEntity.report_installsucc.size() > 0) {
                    ReportUtil.reprot(downloadEntity.report_installsucc);
                    // Setting the list to null ensures a later install broadcast for the same
                    // package does not report again.
                    downloadEntity.report_installsucc = null;
                }
                Utils.openApp(context, packageName);
                // This marks the entry as opened after install.
                downloadEntity.type = 3;
                //打开应用后立即上报应用激活
                if (downloadEntity.report_appactive != null && downloadEntity.report_appactive.size() > 0) {
                    ReportUtil.reprot(downloadEntity.report_appactive);
                    // Activation is reported once, for the same reason as the install report.
                    downloadEntity.report_appactive = null;
                }
            }
        }
    }
}
