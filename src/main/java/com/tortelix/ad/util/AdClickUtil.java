/*
 * Rewrites an ad's click-tracking URLs and click_url by filling click macros with the current time
 * and the touch-down and touch-up coordinates. It then acts on the click according to
 * interaction_type: a web page in AdActivity, an app launch or a download through the DownUtil
 * service, or a deep link that falls back to the web page. onAdClick is the only public entry
 * point. The private handlers share the entity's adIsClick, isDeeplinkSuccess and isDeeplinkFail
 * flags, so the click, deep-link success and deep-link failure reports are each sent at most once
 * per entity. Every change is written back into the ADEntity that was passed in.
 */
package com.tortelix.ad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.model.GdtModel;
import com.tortelix.ad.module.AdActivity;
import com.tortelix.ad.module.DownUtil;
import com.tortelix.ad.util.download.Utils;
import com.tortelix.jhsdk.utils.DeviceUtils;
import com.tortelix.jhsdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 广告点击处理：
 *              1.替换上报地址中的点击宏；
 *              2.点击上报
 *              3.点击广告位处理逻辑
 */
public class AdClickUtil {
    private static final String TAG = "AdClickUtil";
    public static boolean deeplinksuccess = false;
    public static boolean deeplinkfail = false;
    public static boolean adshow = false;
    /**
     * Macros are expanded on every call, but the tokens are gone after the first pass, so a second
     * click on the same entity keeps the first click's time and coordinates. Float tokens use two
     * decimals with Locale.US, so the separator is always a dot, while _INT tokens truncate toward
     * zero. For example, downX = 123.456f gives __DOWN_X__ → 123.46 and __DOWN_X_INT__ → 123, and
     * downX = -0.7f gives -0.70 and 0. The order of the replace calls does not matter, because no
     * token is a substring of another.
     */
    public static void onAdClick(Context context, final ADEntity entity,
                                 float downX, float downY, float upX, float upY) {
        int interactionType = entity.interaction_type;
        List<String> clicks = entity.report_click;
        // A null or empty list is left as it is. Otherwise a new list is built and assigned, so
        // the original list object keeps its raw templates. currentTimeMillis is read once per
        // URL, so entries in one list can carry slightly different times.
        if (clicks != null && clicks.size() > 0) {
            List<String> replacedClicks = new ArrayList<>();
            for (int i = 0; i < clicks.size(); i++) {
                replacedClicks.add(clicks.get(i).replace("__CLICK_TIME__", String.valueOf(System.currentTimeMillis())).
                        replace("__DOWN_X__", String.format(Locale.US, "%.2f", downX)).
                        replace("__DOWN_Y__", String.format(Locale.US, "%.2f", downY)).
                        replace("__UP_X__", String.format(Locale.US, "%.2f", upX)).
                        replace("__UP_Y__", String.format(Locale.US, "%.2f", upY)).
                        replace("__DOWN_X_INT__", String.valueOf((int) downX)).
                        replace("__DOWN_Y_INT__", String.valueOf((int) downY)).
                        replace("__UP_X_INT__", String.valueOf((int) upX)).
                        replace("__UP_Y_INT__", String.valueOf((int) upY)));
            }
            entity.report_click = replacedClicks;
        }
        // Same expansion for the deep-link click list, which deepLink reports instead of
        // report_click.
        List<String> deeplinkClicks = entity.report_deeplink_click;
        if (deeplinkClicks != null && deeplinkClicks.size() > 0) {
            List<String> replacedDeeplinkClicks = new ArrayList<>();
            for (int i = 0; i < deeplinkClicks.size(); i++) {
                replacedDeeplinkClicks.add(deeplinkClicks.get(i).replace("__CLICK_TIME__", String.valueOf(System.currentTimeMillis())).
                        replace("__DOWN_X__", String.format(Locale.US, "%.2f", downX)).
                        replace("__DOWN_Y__", String.format(Locale.US, "%.2f", downY)).
                        replace("__UP_X__", String.format(Locale.US, "%.2f", upX)).
                        replace("__UP_Y__", String.format(Locale.US, "%.2f", upY)).
                        replace("__DOWN_X_INT__", String.valueOf((int) downX)).
                        replace("__DOWN_Y_INT__", String.valueOf((int) downY)).
                        replace("__UP_X_INT__", String.valueOf((int) upX)).
                        replace("__UP_Y_INT__", String.valueOf((int) upY)));
            }
            entity.report_deeplink_click = replacedDeeplinkClicks;
        }
        // click_url is expanded as well because, depending on the path taken below, it serves as
        // the landing page, the direct download address, or the request that returns the real
        // download link.
        if (!TextUtils.isEmpty(entity.click_url)) {
            entity.click_url = entity.click_url.replace("__CLICK_TIME__",
                    String.valueOf(System.currentTimeMillis())).replace("__DOWN_X__",
                    String.format(Locale.US, "%.2f", downX)).replace("__DOWN_Y__",
                    String.format(Locale.US, "%.2f", downY)).replace("__UP_X__",
                    String.format(Locale.US, "%.2f", upX)).replace("__UP_Y__",
                    String.format(Locale.US, "%.2f", upY)).replace("__DOWN_X_INT__",
                    String.valueOf((int) downX)).replace(
                    "__DOWN_Y_INT__", String.valueOf((int) downY)).replace(
                    "__UP_X_INT__", String.valueOf((int) upX)).replace(
                    "__UP_Y_INT__", String.valueOf((int) upY));
        }
        // INTERACTION_TYPE_NO and any value outside 0–3 do nothing further. All reporting happens
        // inside the handlers, so such clicks send no click report.
        switch (interactionType) {
            case Constant.INTERACTION_TYPE_NO:
                break;
            case Constant.INTERACTION_TYPE_SURFING:
                clickOpenWebPage(context, entity);
                break;
            case Constant.INTERACTION_TYPE_DOWNLOAD:
                clickDownload(context, entity);
                break;
            case Constant.INTERACTION_TYPE_DEEPLINK:
                clickDeepLink(context, entity);
                break;
        }
    }

    /**
     * Sends report_click only on the first click of this entity, then opens AdActivity. The entity
     * is parcelled into a Bundle under ADENTITY, and that Bundle is itself put under ADENTITY, so
     * a reader needs getBundleExtra and then getParcelable with the same key.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    private static void clickOpenWebPage(Context context, ADEntity entity) {
        // adIsClick is shared with clickDownload and deepLink; once any of them has reported for
        // this entity, the others skip their click report.
        if (!entity.isAdIsClick()) {
            entity.setAdIsClick(true);
            ReportUtil.reprot(entity.report_click);
        }
        Intent intent = new Intent(context, AdActivity.class);
        // With a download middle page, html_snippet is loaded when it is non-empty; a null or
        // empty html_snippet falls back to click_url.
        if (entity.is_download_middle_page) {
            String url = TextUtils.isEmpty(entity.html_snippet) ? entity.click_url :
                    entity.html_snippet;
            intent.putExtra(Constant.URL, url);
        } else {
            intent.putExtra(Constant.URL, entity.click_url);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.ADENTITY, entity);
        intent.putExtra(Constant.ADENTITY, bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A middle-page ad is handed to clickOpenWebPage before the report below. That method sends
     * its own report_click, so the click is not counted twice.
     */
    private static void clickDownload(Context mContext, ADEntity entity) {
        if (entity.is_download_middle_page) {
            clickOpenWebPage(mContext, entity);
            return;
        }
        if (!entity.isAdIsClick()) {
            entity.setAdIsClick(true);
            ReportUtil.reprot(entity.report_click);
        }
        // If the package is already installed, the app is opened instead of downloading. The
        // method returns whether or not opening succeeds, because exceptions are swallowed.
        if (DeviceUtils.isInstalled(mContext, entity.app_package)) {
            try {
                Utils.openApp(mContext, entity.app_package);
                // The app-active list is sent once and then nulled, so a later click does not
                // resend it. If DownUtil.map_downloadsuccess holds a record under this click_url
                // with the same ad_id, that record's report_appactive list is sent in place of the
                // entity's own.
                if (entity.report_appactive != null && entity.report_appactive.size() > 0) {
                    if (DownUtil.map_downloadsuccess != null && DownUtil.map_downloadsuccess.containsKey(entity.click_url)) {
                        ADEntity re_entity = DownUtil.map_downloadsuccess.get(entity.click_url).getAdEntity();
                        if (TextUtils.equals(entity.ad_id, re_entity.ad_id)) {
                            entity.report_appactive = re_entity.report_appactive;
                        }
                    }
                    ReportUtil.reprot(entity.report_appactive);
                    entity.report_appactive = null;
                }
            } catch (Exception e) {
            }
            return;
        }
        // For a special download with no gdtclickid yet, click_url is first fetched
        // asynchronously. The method returns at once, and the download starts, if at all, from the
        // callback.
        if (entity.special_download) {
            if (TextUtils.isEmpty(entity.gdtclickid)) {
                // 请求点击地址以获取clickid和下载地址
                HttpUtils.doGetAsyn(entity.click_url, null, new HttpUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        GdtModel gdtModel = YGJSONUtils.getGdtModel(result);
                        // Only a parsed response with ret 0 proceeds. A null model or any other
                        // ret ends the click with no download started.
                        if (gdtModel != null && gdtModel.ret == 0) {
                            // dstlink replaces click_url, so the download service receives the
                            // returned address rather than the request URL.
                            entity.click_url = gdtModel.data.dstlink;
                            // 得到 clickid 以后, 需要更换掉 report_startdown, report_downsucc, report_installsucc 中的 clickid
                            if (entity.report_startdown != null && entity.report_startdown.size() > 0) {
                                // Each list is rewritten in place with set(i), so the same list
                                // objects carry the clickid. For example, clickid abc turns
                                // cid=__CLICKID__ into cid=abc.
                                for (int i = 0; i < entity.report_startdown.size(); i++) {
                                    String url = entity.report_startdown.get(i);
                                    url = url.replace("__CLICKID__", gdtModel.data.clickid);
                                    entity.report_startdown.set(i, url);
                                }
                            }
                            if (entity.report_downsucc != null && entity.report_downsucc.size() > 0) {
                                for (int i = 0; i < entity.report_downsucc.size(); i++) {
                                    String url = entity.report_downsucc.get(i);
                                    url = url.replace("__CLICKID__", gdtModel.data.clickid);
                                    entity.report_downsucc.set(i, url);
                                }
                            }
                            if (entity.report_installsucc != null && entity.report_installsucc.size() > 0) {
                                for (int i = 0; i < entity.report_installsucc.size(); i++) {
                                    String url = entity.report_installsucc.get(i);
                                    url = url.replace("__CLICKID__", gdtModel.data.clickid);
                                    entity.report_installsucc.set(i, url);
                                }
                            }
                            // The service is started only after all three lists are rewritten, so
                            // the parcelled entity holds the final URLs.
                            Intent downloadIntent = new Intent(mContext, DownUtil.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(Constant.KEY_AdEntity, entity);
                            downloadIntent.putExtra("test", bundle);
                            mContext.startService(downloadIntent);
                        }
                    }
                });
                return;
            }
        }
        // 普通下载，或已带 clickid 的特殊下载，直接下载
        Intent intent = new Intent(mContext, DownUtil.class);
        // Normal downloads and special downloads that already carry gdtclickid reach here. The
        // entity goes under KEY_AdEntity inside a Bundle that is stored as the extra named test,
        // and those are the two keys a reader of this intent has to use.
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.KEY_AdEntity, entity);
        intent.putExtra("test", bundle);
        mContext.startService(intent);
    }

    private static void clickDeepLink(Context context, ADEntity entity) {
        // When the deep link cannot be opened, the web page is shown instead. If deepLink already
        // set adIsClick, clickOpenWebPage skips report_click, so only report_deeplink_click counts
        // this click. With an empty deeplink_url, deepLink returns before setting the flag, so
        // report_click is sent.
        if (!deepLink(context, entity)) {
            clickOpenWebPage(context, entity);
        }
    }

    /**
     * Returns true only when an activity resolves the deeplink_url intent and starting it does not
     * throw.
     */
    private static boolean deepLink(Context context, final ADEntity entity) {
        String url = entity.deeplink_url;
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // The deep-link click report shares adIsClick with the other handlers, so it is skipped if
        // a web or download click was already reported for this entity.
        if (!entity.isAdIsClick()) {
            entity.setAdIsClick(true);
            ReportUtil.reprot(entity.report_deeplink_click);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity with flags 0 checks that some installed activity handles the URI
            // before launching, so the no-handler case is reported as a failure instead of
            // surfacing as an exception.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Success is reported after startActivity returns, and at most once per entity
                // through isDeeplinkSuccess.
                if (!entity.isDeeplinkSuccess) {
                    entity.isDeeplinkSuccess = true;
                    ReportUtil.reprot(entity.report_deeplink_success);
                }
                return true;
            }
            if (!entity.isDeeplinkFail) {
                entity.isDeeplinkFail = true;
                ReportUtil.reprot(entity.report_deeplink_fail);
            }
        } catch (Exception e) {
            // A malformed URI or a launch error is reported through the same once-only failure
            // flag as the no-handler case, then falls through to return false.
            if (!entity.isDeeplinkFail) {
                entity.isDeeplinkFail = true;
                ReportUtil.reprot(entity.report_deeplink_fail);
            }
        }
        return false;
    }
}
