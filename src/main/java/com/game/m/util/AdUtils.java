/*
 * Static helpers that fetch and show ads from several ad libraries. Native template ads are
 * requested into two per-key caches: loadImaTempAd feeds adMaps and loadImaAd feeds adModels. The
 * matching getters pop one ad from the front and request two more once one or none is left, so
 * callers draw from a queue that refills itself. Full-screen video loads through a lazily built
 * TTAdNative, shows as soon as it loads and forwards its events to a listener tagged with the code
 * id. Interstitials are requested and shown on receipt.
 */
package com.game.m.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.ArrayMap;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.game.m.GameAction;
import com.game.m.callback.AdCallBack;
import com.tortelix.jhsdk.TTAdManagerHolder;
import com.tortelix.jhsdk.interfaces.AdViewInterListener;
import com.tortelix.jhsdk.interfaces.AdViewNativeTempListener;
import com.tortelix.jhsdk.manager.AdViewInterManager;
import com.tortelix.jhsdk.manager.AdViewNativeTemplateManager;
import com.tortelix.jhsdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdUtils {
    private static final String TAG = "AdUtils";
    /**
     * Created on the first loadFullScreenVideo call and reused by every later one.
     */
    private static TTAdNative mTTAdNative;
    /**
     * Queue of ads per key, filled by loadImaAd and drained by getBigImgAd.
     */
    private static Map<String, List<NativeAdModel>> adModels = new ArrayMap<>();
    /**
     * Queue of ads per key, filled by loadImaTempAd and drained by getBigImgTempAd; the two caches
     * never share entries.
     */
    private static Map<String, List<NativeAdModel>> adMaps = new ArrayMap<>();

    public static void loadImaTempAd(final Context context, String adKey, int maxCount) {
        // Without a callback, every received ad goes to the cache.
        loadImaTempAd(context, adKey, maxCount, null);
    }

    public static void loadImaTempAd(final Context context, String adKey, int maxCount, final AdCallBack adCallBack) {
        AdViewNativeTemplateManager.getInstance(context).requestAd(context, adKey, maxCount,
                new AdViewNativeTempListener() {
                    @Override
                    public void onAdFailed(String adKey) {
                        LogUtil.i("GameAction", "onAdFailed(" + adKey + ")");
                    }

                    @Override
                    public void onNativeTempList(String adKey, ArrayList nativeList) {
                        // An empty or null list only logs; nothing is stored.
                        if (nativeList != null && nativeList.size() > 0) {
                            NativeAdModel nativeAdModel = (NativeAdModel) nativeList.get(0);
                            String mark = nativeAdModel.getAdModel().getMark();
                            LogUtil.i("GameAction", "onNativeTempList(" + adKey + ")" + nativeList.size() + "条 na=" + mark);
                            // With a callback, the first ad goes straight to it and only the rest
                            // are cached. If it was the only ad, the method returns before
                            // touching adMaps. For example, with three ads one goes to the
                            // callback and two are appended.
                            if (adCallBack != null) {
                                nativeList.remove(0);
                                adCallBack.callBack(nativeAdModel);
                                if (nativeList.size() <= 0) {
                                    return;
                                }
                            }

                            // Appends to the list under the key reported back by the listener,
                            // creating the list on first use, so earlier unconsumed ads stay ahead
                            // in the queue.
                            List<NativeAdModel> elementNow = adMaps.get(adKey);
                            if (elementNow == null) {
                                elementNow = new ArrayList<>();
                            }
                            elementNow.addAll(nativeList);
                            adMaps.put(adKey, elementNow);
                        } else {
                            LogUtil.i("GameAction", "bigimage shibai");
                        }
                    }

                    @Override
                    public void onAdDisplay(String adKey) {
                    }

                    @Override
                    public void onAdClick(String adKey) {
                    }
                });
    }

    /**
     * Returns the front ad for the key, or null. After removal, if one or no ad remains, a refill
     * of two is requested. With three queued, the first call leaves two and requests nothing; the
     * next leaves one and requests two more. With none queued it requests two and returns null, so
     * calls made before any ad has been stored yield null and callers must handle that.
     */
    public static NativeAdModel getBigImgTempAd(Context context, String adKey) {
        List<NativeAdModel> nativeAdModels = adMaps.get(adKey);
        NativeAdModel adModel = null;
        if (nativeAdModels != null && nativeAdModels.size() > 0) {
            adModel = nativeAdModels.get(0);
            String mark = adModel.getAdModel().getMark();
            nativeAdModels.remove(0);
            if (nativeAdModels.size() <= 1) {
                LogUtil.i("GameAction", adKey + "剩余一条，请求 na=" + mark);
                // The refill goes through the callback-less overload, so new ads land in adMaps.
                loadImaTempAd(context, adKey, 2);
            } else {
                LogUtil.i("GameAction", "有广告 na=" + mark);
            }
            adMaps.put(adKey, nativeAdModels);
        } else {
            LogUtil.i("GameAction", "无广告，请求");
            loadImaTempAd(context, adKey, 2);
        }
        return adModel;
    }

    /**
     * Same request flow as loadImaTempAd but with no callback; every ad received is appended to
     * adModels under the requested key.
     */
    public static void loadImaAd(final Context context, final String adKey, int maxCount) {
        AdViewNativeTemplateManager.getInstance(context).requestAd(context, adKey, maxCount,
                new AdViewNativeTempListener() {
                    @Override
                    public void onAdFailed(String adKey) {
                        LogUtil.i("GameAction", "onAdFailed(" + adKey + ")");
                    }

                    @Override
                    public void onAdDisplay(String adKey) {
                        LogUtil.i("GameAction", "onAdDisplay(" + adKey + ")");

                    }

                    @Override
                    public void onAdClick(String adKey) {
                        LogUtil.i("GameAction", "onAdClick(" + adKey + ")");

                    }

                    @Override
                    public void onNativeTempList(String key, ArrayList nativeList) {
                        LogUtil.i("GameAction", "onNativeTempList(" + key + ") 请求到了" + (nativeList == null ? 0 : nativeList.size()) + "条");
                        if (nativeList != null && nativeList.size() > 0) {
                            // stored under the requested key, not the one reported back
                            List<NativeAdModel> elementNow = adModels.get(adKey);
                            if (elementNow == null) {
                                elementNow = new ArrayList<NativeAdModel>();
                            }
                            elementNow.addAll(nativeList);

                            adModels.put(adKey, elementNow);
                        }
                    }
                });
    }

    /**
     * Mirrors getBigImgTempAd against adModels: it pops the front, requests two via loadImaAd when
     * one or none remains, and returns null when the queue is empty or missing.
     */
    public static NativeAdModel getBigImgAd(Context context, String adKey) {
        List<NativeAdModel> nativeAdModels = adModels.get(adKey);
        NativeAdModel adModel = null;
        if (nativeAdModels != null && nativeAdModels.size() > 0) {
            adModel = nativeAdModels.get(0);
            nativeAdModels.remove(0);
            if (nativeAdModels.size() <= 1) {
                LogUtil.i("GameAction", "getBigImgAd(" + adKey + ") 只剩一条，加载 mark=" + adModel.getAdModel().getMark());
                loadImaAd(context, adKey, 2);
            } else {
                LogUtil.i("GameAction", "getBigImgAd(" + adKey + ") 有广告");
            }
            adModels.put(adKey, nativeAdModels);

        } else {
            LogUtil.i("GameAction", "getBigImgAd(" + adKey + ") 无数据，请求");
            loadImaAd(context, adKey, 2);
        }
        return adModel;
    }

    /**
     * Builds a vertical slot with deep links enabled and an accepted image size of 1080 by 1920,
     * loads the video, and shows it on the given activity as soon as it loads.
     */
    public static void loadFullScreenVideo(final Activity activity, final String codeId, final FullScreenVideoListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // The app id comes from the TT_APP_ID meta-data entry in this package's manifest; a
        // NameNotFoundException is only printed.
        if (mTTAdNative == null) {
            try {
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                String appId = ai.metaData.getString("TT_APP_ID");
                mTTAdNative = TTAdManagerHolder.getInstance(activity, appId, "猫多多_android").createAdNative(activity);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Every forwarded event is null-checked, so the listener is optional. Each event
                // carries codeId so one listener can serve several slots.
                if (listener != null) {
                    listener.onError(code, message, codeId);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad(codeId);
                }
                // Registered before the ad is shown on the activity; it relays show, bar click,
                // close, completion and skip events.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow(codeId);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            listener.onAdVideoBarClick(codeId);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClose(codeId);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete(codeId);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onSkippedVideo(codeId);
                        }
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
                if (listener != null) {
                    listener.onFullScreenVideoCached(codeId);
                }
            }
        });

    }

    /**
     * Requests an interstitial for the key and shows it from onAdRecieved, so display happens only
     * once the ad has arrived; the other events are only logged.
     */
    public static void showInterAD(final Activity app, final String adKey) {
        LogUtil.i(TAG,"showInterAD : adKey=" + adKey);
        AdViewInterManager.getInstance(app).requestAd(app, adKey, new AdViewInterListener() {
            @Override
            public void onAdFailed(String s) {
                LogUtil.i(TAG,"showInterAD onAdFailed:" + s);
            }

            @Override
            public void onAdRecieved(String s) {
                LogUtil.i(TAG,"showInterAD onAdRecieved:" + s);

                AdViewInterManager.getInstance(app).showAd(app, adKey);
            }

            @Override
            public void onAdDisplay(String s) {
                LogUtil.i(TAG,"showInterAD onAdDisplay:" + s);

            }

            @Override
            public void onAdDismiss(String s) {
                LogUtil.i(TAG,"showInterAD onAdDismiss:" + s);

            }


            @Override
            public void onAdClick(String s) {
                // Sets the shared GameAction.isSelfActivity flag when the user clicks the ad.
                GameAction.isSelfActivity = true;
                LogUtil.i(TAG,"showInterAD onAdClick:" + s);

            }
        });

    }
}
