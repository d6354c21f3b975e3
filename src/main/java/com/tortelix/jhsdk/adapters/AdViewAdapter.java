package com.tortelix.jhsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.interfaces.InnerCallback;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;
import com.tortelix.jhsdk.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Base for network-specific ad adapters. Subclasses are built reflectively by handleAd, so each
 * needs a public no-argument constructor and must be registered under a suffix in
 * AdViewAdRegistry.
 */
public abstract class AdViewAdapter {

	protected InnerCallback innerCallback;

	/**
	 * Held softly so an adapter does not keep its manager alive; every callback checks get() for
	 * null and drops the event once the manager has been collected.
	 */
	protected SoftReference adViewManagerReference;

	protected AdModel adModel;

	private boolean isStop;

	public boolean isShow = false;

	public void setAdapterCallback(InnerCallback callback) {
		this.innerCallback = callback;
	}

	public void setBannerStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isBannerStoped() {
		return isStop;
	}

	/**
	 * set parameters
	 *
	 * @param adViewManager reference to AdViewManager
	 */
	protected void setParamters(AdViewManager adViewManager, AdModel adModel) {
		// Must run before any callback fires: the on* helpers dereference adViewManagerReference
		// without a null check on the reference itself.
		adViewManagerReference = new SoftReference(adViewManager);
		this.adModel = adModel;
	}

	/**
	 * Static method to retrieve the appropriate adapter, if it exists, for the
	 * specified ad type.
	 *
	 * @param adViewManager the AdViewManager that is requesting ads
	 * @param adModel       ration that holds ad information
	 * @return the desired AdViewAdapter
	 */
	private static AdViewAdapter getAdapter(AdViewManager adViewManager,
	                                        AdModel adModel) {
		Class<?> clas = null;
		String naSuffix = adModel.getNaSuffix();
		// A suffix with no registered class, for example because the network library was absent
		// when the adapters were loaded, falls through to unknownAdType and yields null.
		clas = AdViewAdRegistry.getInstance().adapterClassForAdType(naSuffix);
		if (clas != null) {
			return getTypeAdapter(clas, adViewManager, adModel);
		}
		return unknownAdType(naSuffix);
	}

	/**
	 * Static method to that populates the specified adapter.
	 *
	 * @param clas          the class of the adapter to be retrieved
	 * @param adViewManager the AdViewManager that is requesting ads
	 * @param adModel       ration that holds ad information
	 * @return the desired AdViewAdapter
	 */
	private static AdViewAdapter getTypeAdapter(Class clas,
	                                            AdViewManager adViewManager, AdModel adModel) {
		AdViewAdapter adViewAdapter = null;
		try {
			// getConstructor only finds a public no-argument constructor; without one the
			// NoSuchMethodException below is logged and null is returned.
			Constructor<AdViewAdapter> constructor = clas.getConstructor();
			adViewAdapter = constructor.newInstance();
			// Parameters are set before initAdapter so subclasses can already use adModel and the
			// manager reference while initialising.
			adViewAdapter.setParamters(adViewManager, adModel);
			adViewAdapter.initAdapter(adViewManager, adModel);
		} catch (SecurityException | NoSuchMethodException | InvocationTargetException
				| IllegalAccessException | InstantiationException e) {
			LogUtils.e("Adapter " + clas.getName() + " can't be built: " + (e.getCause() != null ? e.getCause() : e));
		}
		// Null when reflection failed before construction finished. If initAdapter threw a checked
		// exception the half-built instance is still returned, because the assignment already
		// happened.
		return adViewAdapter;
	}

	/**
	 * Logs that an ad can't be instantiated.
	 *
	 * @param adType ad type suffix that has no registered adapter
	 * @return null, as the ad can't be instantiated
	 */
	private static AdViewAdapter unknownAdType(String adType) {
		LogUtils.e("Unsupported ration type: " + adType);
		return null;
	}

	/**
	 * handle ad request from ad view
	 *
	 * @param adViewManager the AdViewManager that is requesting ads
	 * @param adModel
	 * @return AdViewAdapter null if failed, otherwise return an instance of
	 * adviewAdapter
	 */
	public static AdViewAdapter handleAd(AdViewManager adViewManager,
	                                     AdModel adModel) {
		// Null means either no adapter is registered for the suffix or construction failed;
		// callers must treat both the same.
		AdViewAdapter adViewAdapter = AdViewAdapter.getAdapter(adViewManager,
				adModel);
		if (adViewAdapter != null) {
			LogUtils.i("Valid adapter, calling handle()");
		} else {
			LogUtils.i("adViewAdapter is null");
			return null;
		}
		return adViewAdapter;
	}

	/**
	 * new ad has been recieved
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdRecieved(String key, AdModel adModel) {
		// Events are dropped silently when either the manager is gone or no callback has been set.
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdRecieved((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * new ad has been recieved
	 *
	 * @param key
	 * @param adModel
	 * @param objects
	 */
	protected void onAdReturned(String key, AdModel adModel, List objects) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdReturned((AdViewManager) adViewManagerReference
					.get(), adModel, key, objects);
		}
	}

	/**
	 * recieving new ad has been failed
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdFailed(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdFailed((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called when an ad fails to appear on the screen.
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdShowFailed(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdShowFailed((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * call when ad clicked
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdClick(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdClick((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called when an ad begins to disappear from the screen
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdClosed(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdClosed((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called when an ad appear on the screen.
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdDisplyed(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdDisplyed((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * rotate ad
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdRotated(String key, AdModel adModel) {
		// The key is accepted for symmetry but not forwarded; onAdRotated receives only the
		// manager and the model.
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdRotated((AdViewManager) adViewManagerReference
					.get(), adModel);
		}
	}

	protected void onAdReady(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null) {
			if (innerCallback != null) {
				innerCallback
						.onAdReady(
								(AdViewManager) adViewManagerReference.get(),
								adModel, key);
			}
		}
	}

	/**
	 * Called when a reward video app ad has started playing
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdRewardVideoStart(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdRewardVideoStart(
					(AdViewManager) adViewManagerReference.get(), adModel, key);
		}
	}

	/**
	 * Called when a reward video ad has been successfully loaded & cached
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdRewardVideoCached(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdRewardVideoCached((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called when the reward video ad grants its reward.
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdRewardVideoReward(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdRewardVideoReward((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called when a reward ad has completed playing
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onAdRewardVideoComplete(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdRewardVideoComplete((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called when a video is skipped
	 *
	 * @param key
	 * @param adModel
	 */
	protected void onSkippedVideo(String key, AdModel adModel) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onSkippedVideo((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	protected void onAdStatusChanged(String key, AdModel adModel, int state) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdStatusChanged((AdViewManager) adViewManagerReference
					.get(), adModel, key, state);
		}
	}

	/**
	 * Public entry for reporting from outside the adapter; it uses the adapter's own adModel and
	 * forwards to the same onAdDisplyed callback as a display event.
	 */
	public void reportImpression(String key) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdDisplyed((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Public counterpart for clicks; it forwards to onAdClick with the adapter's own adModel.
	 */
	public void reportClick(String key) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdClick((AdViewManager) adViewManagerReference
					.get(), adModel, key);
		}
	}

	/**
	 * Called right after the adapter is created and its parameters are set.
	 */
	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
		// no-op
	}

	/**
	 * abstract method which handle this request
	 */
	public abstract void handle();

	/**
	 * show interstitial ad
	 */
	public void showInstl(Context context) {

	}

	/**
	 * show fullScreen video ad
	 */
	public void showAdFullScreenVideo(Activity context) {

	}

	/**
	 * show reward video ad
	 */
	public void showAdRewardVideo(Activity context) {

	}

	/**
	 * Subclasses release network resources here; the base holds nothing to release.
	 */
	public void clean() {
	}

	public View getContentView() {
		return null;
	}
}
