package com.tortelix.jhsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.m.util.SharedPreferencesUtil;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.Constant;
import com.tortelix.jhsdk.SDKConfiguration;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.interfaces.AdViewBannerListener;
import com.tortelix.jhsdk.interfaces.AdViewFullScreenVideoListener;
import com.tortelix.jhsdk.interfaces.AdViewInterListener;
import com.tortelix.jhsdk.interfaces.AdViewNativeListener;
import com.tortelix.jhsdk.interfaces.AdViewNativeTempListener;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.interfaces.AdViewSplashListener;
import com.tortelix.jhsdk.interfaces.InnerCallback;
import com.tortelix.jhsdk.interfaces.RequestListener;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.model.AdModels;
import com.tortelix.jhsdk.utils.HttpRequest;
import com.tortelix.jhsdk.utils.JSONUtils;
import com.tortelix.jhsdk.utils.LogUtils;
import com.tortelix.jhsdk.utils.StringUtils;
import com.tortelix.jhsdk.view.AdViewLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base of the per-format managers. A slot's internal key is slot + format suffix; per key it keeps
 * the caller's context and listener, the config the ad network server gave (the networks by
 * priority and the one being served), the adapter serving it and, for banners, the layout.
 * requestAd runs a LoadAdRunnable, which fetches the config and posts RequestPlatformAd to the
 * main thread; the manager's handle() starts the active network's adapter, whose events
 * AdInnerCallBack turns into the listener's calls and reports, rotating to the next network on a
 * failure.
 */
public abstract class AdViewManager {

    protected Context mContext;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private SDKConfiguration configuration;

    private final Map<String, Context> contexts = Collections.synchronizedMap(new HashMap<String, Context>());
    private final Map<String, Object> listeners = Collections.synchronizedMap(new HashMap<String, Object>());
    private final Map<String, AdModels> rations = Collections.synchronizedMap(new HashMap<String, AdModels>());
    private final Map<String, AdViewAdapter> adapters = Collections.synchronizedMap(new HashMap<String, AdViewAdapter>());
    private final Map<String, AdViewLayout> views = Collections.synchronizedMap(new HashMap<String, AdViewLayout>());

    public AdViewManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public ScheduledExecutorService getScheduler() {
        return HttpRequest.getHttpRequest(mContext).getScheduler();
    }

    /**
     * Keeps the configuration for the slot's requests and loads the adapters of the packaged
     * networks once, here on the caller's thread.
     */
    public void init(SDKConfiguration configuration, String key, String suffix) {
        this.configuration = configuration;
        AdViewAdRegistry.getInstance();
        LogUtils.i("init " + key + suffix);
    }

    protected abstract void handle(String adKey);

    protected abstract void rotatePriAd(String adKey);

    protected abstract void rotateAd(String adKey);

    protected abstract void rotateThreadedPri(String adKey, int seconds);

    protected abstract void rotateThreadedDelayed(String adKey);

    private static String withSuffix(String key, String suffix) {
        return key.endsWith(suffix) ? key : key + suffix;
    }

    public void setAdListener(String adSlot, String suffix, Object listener) {
        listeners.put(withSuffix(adSlot, suffix), listener);
    }

    public Object getAdInteface(String key, String suffix) {
        return listeners.get(withSuffix(key, suffix));
    }

    /** The slot's config; an empty one while none has been loaded. */
    public AdModels getAdRation(String key) {
        synchronized (rations) {
            AdModels adModels = rations.get(key);
            if (adModels == null) {
                adModels = new AdModels();
                rations.put(key, adModels);
            }
            return adModels;
        }
    }

    public AdModel getAcitveAd(String key) {
        return getAdRation(key).getActiveAd();
    }

    /**
     * The next network by priority after the active one, null when none is left. A network the
     * registry has no adapter for (its SDK is not packaged) is passed over.
     */
    public AdModel getAdModel(AdModels adModels) {
        List<AdModel> list = adModels.getAdModels();
        int start = adModels.getActiveAd() == null ? 0 : list.indexOf(adModels.getActiveAd()) + 1;
        for (int i = start; i < list.size(); i++) {
            if (AdViewAdRegistry.getInstance().adapterClassForAdType(list.get(i).getNaSuffix()) != null) {
                return list.get(i);
            }
            LogUtils.i("no adapter for " + list.get(i).getNaSuffix() + ", next network");
        }
        return null;
    }

    /** Starts the slot's rotation again from its first network. */
    public void resetAdModel(String adSlot, String suffix) {
        getAdRation(withSuffix(adSlot, suffix)).setActiveAd(null);
    }

    public Context getAdRationContext(String keySuffix) {
        return contexts.get(keySuffix);
    }

    public void storeAdapter(String key, AdViewAdapter adapter) {
        adapters.put(key, adapter);
    }

    public AdViewAdapter getAdViewAdapter(String key) {
        return adapters.get(key);
    }

    public AdViewLayout getView(AdViewManager adViewManager, String key) {
        return views.get(key);
    }

    public AdViewLayout getView(Context context, AdViewManager adViewManager, String key) {
        synchronized (views) {
            AdViewLayout layout = views.get(key);
            if (layout == null) {
                layout = new AdViewLayout(context);
                views.put(key, layout);
            }
            return layout;
        }
    }

    public void pushSubView(AdViewLayout layout, View view, AdModel adModel) {
        if (layout == null || view == null) {
            return;
        }
        layout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void removeSubView(AdViewLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    /** The query the config request and the reports carry. */
    private String params(String slot, String suffix, AdModel adModel) {
        SDKConfiguration cfg = configuration != null ? configuration : SDKConfiguration.createDefault(mContext);
        StringBuilder sb = new StringBuilder();
        append(sb, "slot", slot);
        append(sb, "format", suffix.substring(1));
        append(sb, "app_key", cfg.appKey);
        append(sb, "channel", cfg.channel);
        append(sb, "ver", Constant.API_VERSION);
        append(sb, "oaid", String.valueOf(SharedPreferencesUtil.getData(mContext, Constant.OAID, "")));
        if (adModel != null) {
            append(sb, "na", adModel.getNa());
            append(sb, "placement", adModel.getCurrentKey());
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        try {
            sb.append(sb.length() == 0 ? "" : HttpRequest.PARAMETERS_SEPARATOR).append(name).append(HttpRequest.EQUAL_SIGN)
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (Exception e) {
            LogUtils.e(String.valueOf(e));
        }
    }

    /** Sends an event of the network being served to one of Constant's report hosts. */
    void report(final String reportUrl, String key, AdModel adModel) {
        String suffix = adModel.getNaSuffix().substring(adModel.getNa().length());
        final String url = reportUrl + "?" + params(slotOf(key, suffix), suffix, adModel);
        getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest.getHttpRequest(mContext).doGet(url);
            }
        });
    }

    private static String slotOf(String key, String suffix) {
        return key.endsWith(suffix) ? key.substring(0, key.length() - suffix.length()) : key;
    }

    /** Takes a config in: the networks keep their failure counts, the first one is made active. */
    private void onConfig(String keySuffix, AdModels adModels, int num) {
        AdModels old = rations.get(keySuffix);
        for (AdModel adModel : adModels.getAdModels()) {
            for (AdModel before : old == null ? new ArrayList<AdModel>() : old.getAdModels()) {
                if (before.getNaSuffix().equals(adModel.getNaSuffix())
                        && String.valueOf(before.getCurrentKey()).equals(adModel.getCurrentKey())) {
                    adModel.setCnt(before.getCnt());
                }
            }
            if (num > 0) {
                adModel.setCount(num);
            }
        }
        rations.put(keySuffix, adModels);
        adModels.setActiveAd(getAdModel(adModels));
        handler.post(new RequestPlatformAd(this, keySuffix));
    }

    /**
     * Fetches the slot's config with HttpRequest, falling back to the last config saved for it
     * when the server can't give one, then has the manager handle the slot.
     */
    class LoadAdRunnable implements Runnable {
        private final Context context;
        private final AdViewManager manager;
        private final String key;
        private final String suffix;
        private final int num;

        LoadAdRunnable(Context context, AdViewManager manager, String key, String suffix) {
            this(context, manager, key, suffix, 0);
        }

        LoadAdRunnable(Context context, AdViewManager manager, String key, String suffix, int num) {
            this.context = context;
            this.manager = manager;
            this.key = key.endsWith(suffix) ? key.substring(0, key.length() - suffix.length()) : key;
            this.suffix = suffix;
            this.num = num;
        }

        @Override
        public void run() {
            final String keySuffix = key + suffix;
            contexts.put(keySuffix, context);
            String url = Constant.HTTP_URL_V2 + "?" + params(key, suffix, null);
            HttpRequest.getHttpRequest(context).doGetRequest(key, suffix, url, new RequestListener() {
                @Override
                public void onSuccess(String requestKey, String requestSuffix, AdModels adModels) {
                    manager.onConfig(keySuffix, adModels, num);
                }

                @Override
                public void onError(String requestStr, String error) {
                    LogUtils.e("config of " + keySuffix + " failed: " + error);
                    String cached = String.valueOf(SharedPreferencesUtil.getData(mContext, keySuffix, ""));
                    AdModels adModels = StringUtils.isEmpty(cached) ? null : JSONUtils.getModelByJson(cached, key, suffix);
                    manager.onConfig(keySuffix, adModels != null ? adModels : new AdModels(), num);
                }
            });
        }
    }

    /** Has the manager handle the slot's active network, on the main thread. */
    class RequestPlatformAd implements Runnable {
        private final AdViewManager manager;
        private final String key;

        RequestPlatformAd(AdViewManager manager, String key) {
            this.manager = manager;
            this.key = key;
        }

        @Override
        public void run() {
            AdModel adModel = manager.getAcitveAd(key);
            if (adModel != null) {
                manager.report(Constant.REQUEST_REPORT_URL, key, adModel);
            }
            manager.handle(key);
        }
    }

    /** Moves the slot on to its next network (from the scheduler's delayed retries). */
    class RotatePriAd implements Runnable {
        private final AdViewManager manager;
        private final String key;

        RotatePriAd(AdViewManager manager, String key) {
            this.manager = manager;
            this.key = key;
        }

        @Override
        public void run() {
            manager.rotatePriAd(key);
        }
    }

    /**
     * Turns an adapter's events into the caller's listener calls (with the slot without its
     * suffix) and reports; a failure of the network being served moves the slot on to the next
     * one, and the manager tells the listener once none is left.
     */
    class AdInnerCallBack implements InnerCallback {

        private Object listener(AdModel adModel, String key) {
            return listeners.get(key);
        }

        private String slot(AdModel adModel, String key) {
            return slotOf(key, adModel.getNaSuffix().substring(adModel.getNa().length()));
        }

        @Override
        public void onAdDisplyed(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.SHOW_REPORT_URL, adSource, adModel);
            Object l = listener(adModel, adSource);
            String slot = slot(adModel, adSource);
            if (l instanceof AdViewSplashListener) {
                ((AdViewSplashListener) l).onAdDisplay(slot);
            } else if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdDisplay(slot);
            } else if (l instanceof AdViewInterListener) {
                ((AdViewInterListener) l).onAdDisplay(slot);
            } else if (l instanceof AdViewBannerListener) {
                ((AdViewBannerListener) l).onAdDisplay(slot);
            } else if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onAdDisplay(slot);
            } else if (l instanceof AdViewNativeTempListener) {
                ((AdViewNativeTempListener) l).onAdDisplay(slot);
            } else if (l instanceof AdViewNativeListener) {
                ((AdViewNativeListener) l).onAdDisplay(slot);
            }
        }

        @Override
        public void onAdClick(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.CLICK_REPORT_URL, adSource, adModel);
            Object l = listener(adModel, adSource);
            String slot = slot(adModel, adSource);
            if (l instanceof AdViewSplashListener) {
                ((AdViewSplashListener) l).onAdClick(slot);
            } else if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdClick(slot);
            } else if (l instanceof AdViewInterListener) {
                ((AdViewInterListener) l).onAdClick(slot);
            } else if (l instanceof AdViewBannerListener) {
                ((AdViewBannerListener) l).onAdClick(slot);
            } else if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onAdClick(slot);
            } else if (l instanceof AdViewNativeTempListener) {
                ((AdViewNativeTempListener) l).onAdClick(slot);
            } else if (l instanceof AdViewNativeListener) {
                ((AdViewNativeListener) l).onAdClick(slot);
            }
        }

        @Override
        public void onAdClosed(AdViewManager manager, AdModel adModel, String adSource) {
            Object l = listener(adModel, adSource);
            String slot = slot(adModel, adSource);
            if (l instanceof AdViewSplashListener) {
                ((AdViewSplashListener) l).onAdClose(slot);
            } else if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdClose(slot);
            } else if (l instanceof AdViewInterListener) {
                ((AdViewInterListener) l).onAdDismiss(slot);
            } else if (l instanceof AdViewBannerListener) {
                ((AdViewBannerListener) l).onAdClose(slot);
            } else if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onAdClose(slot);
            }
        }

        @Override
        public void onAdShowFailed(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.VIDEO_ERROR_PLAY_REPORT_URL, adSource, adModel);
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdFailed(slot(adModel, adSource));
            } else if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onAdFailed(slot(adModel, adSource));
            }
        }

        @Override
        public void onAdReady(AdViewManager manager, AdModel adModel, String adSource) {
            LogUtils.i("ready " + adModel);
        }

        @Override
        public void onAdFailed(AdViewManager manager, AdModel adModel, String adSource) {
            if (adModel != manager.getAcitveAd(adSource)) {
                // a network the slot has already moved on from
                LogUtils.i("late failure of " + adModel);
                return;
            }
            LogUtils.i("failed " + adModel + ", next network");
            manager.rotatePriAd(adSource);
        }

        @Override
        public void onAdRecieved(AdViewManager manager, AdModel adModel, String adSource) {
            Object l = listener(adModel, adSource);
            String slot = slot(adModel, adSource);
            if (l instanceof AdViewSplashListener) {
                ((AdViewSplashListener) l).onAdRecieved(slot);
            } else if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdRecieved(slot);
            } else if (l instanceof AdViewInterListener) {
                ((AdViewInterListener) l).onAdRecieved(slot);
            } else if (l instanceof AdViewBannerListener) {
                ((AdViewBannerListener) l).onAdRecieved(slot);
            } else if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onAdRecieved(slot);
            }
        }

        @Override
        public void onAdReturned(AdViewManager manager, AdModel adModel, String adSource, List views) {
            if (views == null || views.isEmpty()) {
                onAdFailed(manager, adModel, adSource);
                return;
            }
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewNativeTempListener) {
                ((AdViewNativeTempListener) l).onNativeTempList(slot(adModel, adSource), new ArrayList(views));
            } else if (l instanceof AdViewNativeListener) {
                ((AdViewNativeListener) l).onNativeAdReturned(slot(adModel, adSource), views);
            }
        }

        @Override
        public void onAdSplashNotifyCallback(AdViewManager manager, AdModel adModel, String adSource, ViewGroup viewGroup, int w, int h) {
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewSplashListener) {
                ((AdViewSplashListener) l).onAdSplashNotifyCallback(slot(adModel, adSource), viewGroup, w, h);
            }
        }

        @Override
        public void onAdStatusChanged(AdViewManager manager, AdModel adModel, String adSource, int status) {
            LogUtils.i("status " + status + " " + adModel);
        }

        @Override
        public void onAdRewardVideoCached(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.VIDEO_LOAD_SUCCESS_REPORT_URL, adSource, adModel);
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdRewardVideoCached(slot(adModel, adSource));
            }
        }

        @Override
        public void onAdRewardVideoComplete(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.VIDEO_COMPLETE_PLAY_REPORT_URL, adSource, adModel);
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdRewardVideoComplete(slot(adModel, adSource));
            } else if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onAdFullScreenVideoComplete(slot(adModel, adSource));
            }
        }

        @Override
        public void onAdRewardVideoReward(AdViewManager manager, AdModel adModel, String adSource) {
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewRewardVideoListener) {
                ((AdViewRewardVideoListener) l).onAdRewardVideoReward(slot(adModel, adSource));
            }
        }

        @Override
        public void onAdRewardVideoStart(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.VIDEO_START_PLAY_REPORT_URL, adSource, adModel);
        }

        @Override
        public void onAdRotated(AdViewManager manager, AdModel adModel) {
            manager.rotateAd(adModel.getKeySuffix());
        }

        @Override
        public void onSkippedVideo(AdViewManager manager, AdModel adModel, String adSource) {
            manager.report(Constant.VIDEO_SKIPPED_PLAY_REPORT_URL, adSource, adModel);
            Object l = listener(adModel, adSource);
            if (l instanceof AdViewFullScreenVideoListener) {
                ((AdViewFullScreenVideoListener) l).onSkippedVideo(slot(adModel, adSource));
            }
        }
    }
}
