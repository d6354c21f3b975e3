/*
 * Keeps a process-wide map from ad-type strings to adapter classes, so callers can look up which
 * AdViewAdapter subclass handles a given type. getInstance creates the single instance lazily and
 * fills it by calling each adapter class's static load method in a fixed order, grouped by ad
 * network, passing the registry itself. Entries go in through registerClass and come out through
 * adapterClassForAdType. The map replaces values on duplicate keys, so an adapter loaded later
 * overrides an earlier one stored under the same type string.
 */
package com.tortelix.jhsdk;

import com.calroza.jhsdk.natives.AdMtgNativeAdapter;
import com.calroza.jhsdk.rewardvideo.AdMtgVideoRewardAdapter;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.banner.AdBaiduBannerAdapter;
import com.tortelix.jhsdk.banner.AdTodayBannerAdapter;
import com.tortelix.jhsdk.banner.AdTortelixBannerAdapter;
import com.tortelix.jhsdk.banner2.AdGdtBanner2Adapter;
import com.tortelix.jhsdk.fullscreenvideo.AdGdtFullScreenAdapter;
import com.tortelix.jhsdk.fullscreenvideo.AdTodayFullScreenVideoAdapter;
import com.tortelix.jhsdk.fullscreenvideo.KsAdFullScreenVideoAdapter;
import com.tortelix.jhsdk.interstitial.AdBaiduInterAdapter;
import com.tortelix.jhsdk.interstitial.AdTodayInterAdapter;
import com.tortelix.jhsdk.interstitial.AdTortelixInterAdapter;
import com.tortelix.jhsdk.interstitial2.AdGdtInter2Adapter;
import com.tortelix.jhsdk.natives.AdBaiduNativeAdapter;
import com.tortelix.jhsdk.natives.AdGdtNativeAdapter;
import com.tortelix.jhsdk.natives.AdSoGouNativeAdapter;
import com.tortelix.jhsdk.natives.AdTodayNativeAdapter;
import com.tortelix.jhsdk.natives.AdTortelixNativesAdapter;
import com.tortelix.jhsdk.natives.KsAdNativeTempAdapter;
import com.tortelix.jhsdk.natives._360NativeAdapter;
import com.tortelix.jhsdk.nativetemp.AdGdtNativeTempAdapter;
import com.tortelix.jhsdk.rewardvideo.AdBaiduRewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo.AdGdtRewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo.AdNERewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo.AdTodayRewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo.AdWinVideoRewardAdapter;
import com.tortelix.jhsdk.rewardvideo.AdTortelixRewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo.KsAdRewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo.OneWayRewardVideoAdapter;
import com.tortelix.jhsdk.rewardvideo._360RewardVideoAdapter;
import com.tortelix.jhsdk.splash.AdBaiduSplashAdapter;
import com.tortelix.jhsdk.splash.AdGdtSplashAdapter;
import com.tortelix.jhsdk.splash.AdSoGouSplashAdapter;
import com.tortelix.jhsdk.splash.AdTodaySplashAdapter;
import com.tortelix.jhsdk.splash.AdWinSplashAdapter;
import com.tortelix.jhsdk.splash.AdTortelixSplashAdapter;
import com.tortelix.jhsdk.splash._360SplashAdapter;
import com.tortelix.jhsdk.tempnative.AdOpenNativeTempAdapter;

import java.util.HashMap;

public class AdViewAdRegistry {
  /**
   * Lazily created singleton, which stays null until the first getInstance call.
   */
  private static AdViewAdRegistry mInstance;
  /**
   * Backing map keyed by ad-type string. It is created empty in the constructor and is only added
   * to; nothing here removes or clears entries.
   */
  private HashMap<String, Class<? extends AdViewAdapter>> mAdapterMap = null;

  /**
   * Private, so getInstance is the only way to obtain a registry.
   */
  private AdViewAdRegistry() {
    mAdapterMap = new HashMap<String, Class<? extends AdViewAdapter>>();
  }

  /**
   * Creates the registry and loads the adapters on the first call only. The field is assigned
   * before loadAdapters runs, so a getInstance call made during that first pass returns this same,
   * partly filled instance instead of building a second one.
   */
  public static AdViewAdRegistry getInstance() {
    if (mInstance == null) {
      mInstance = new AdViewAdRegistry();
      mInstance.loadAdapters();
    }
    return mInstance;
  }


  /**
   * Each load sits in its own try block that catches Error, so a linkage failure such as
   * NoClassDefFoundError in one adapter is dropped and the remaining adapters still load. An
   * Exception is not caught here; it would end loading and propagate out of getInstance. Order
   * matters only where two adapters register the same type string, and then the later one wins.
   */
  private void loadAdapters() {
    try {
      AdBaiduBannerAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdBaiduInterAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdBaiduNativeAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdBaiduSplashAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdBaiduRewardVideoAdapter.load(this);
    } catch (Error error) {
    }

    //=======================GDT===================================

    try {
      // GDT group: banner and interstitial go through the "2" variants, alongside native, template
      // native, splash, reward video and full-screen video.
      AdGdtBanner2Adapter.load(this);
    } catch (Error error) {
    }

    try {
      AdGdtInter2Adapter.load(this);
    } catch (Error error) {
    }

    try {
      AdGdtNativeAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdGdtNativeTempAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdGdtSplashAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdGdtRewardVideoAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdGdtFullScreenAdapter.load(this);
    } catch (Error error) {
    }

    //=======================GDT===================================

    //=======================360===================================
    try {
      _360NativeAdapter.load(this);
    } catch (Error error) {
    }

    try {
      _360RewardVideoAdapter.load(this);
    } catch (Error error) {
    }

    try {
      _360SplashAdapter.load(this);
    } catch (Error error) {
    }

    //=======================360===================================

    //=======================SOGOU===================================

    try {
      AdSoGouNativeAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdSoGouSplashAdapter.load(this);
    } catch (Error error) {
    }

    //=======================SOGOU===================================

    //=======================TODAY===================================

    try {
      AdTodaySplashAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTodayBannerAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTodayNativeAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTodayRewardVideoAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTodayInterAdapter.load(this);
    } catch (Error error) {
    }

    try {
      // Loaded with the TODAY group, although its class lives in the tempnative package.
      AdOpenNativeTempAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTodayFullScreenVideoAdapter.load(this);
    } catch (Error error) {
    }

    //=======================TODAY===================================

    //=======================TORTELIX===================================

    try {
      AdTortelixBannerAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTortelixInterAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTortelixNativesAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTortelixSplashAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdTortelixRewardVideoAdapter.load(this);
    } catch (Error error) {
    }

    //=======================TORTELIX===================================

    //=======================RAYJUMP===================================

    try {
      // The RAYJUMP adapters come from a package tree separate from the rest.
      AdMtgVideoRewardAdapter.load(this);
    } catch (Error e) {
    }

    try {
        AdMtgNativeAdapter.load(this);
    } catch (Error error) {
    }

    //=======================SIGMOB===================================

    try {
      // SIGMOB group: reward video and splash, through the Win-named adapters.
      AdWinVideoRewardAdapter.load(this);
    } catch (Error error) {
    }

    try {
      AdWinSplashAdapter.load(this);
    } catch (Error error) {
    }

    //=======================SIGMOB===================================


    //=======================NETEASE AD===================================
    try {
      AdNERewardVideoAdapter.load(this);
    } catch (Error error) {
    }

    //=======================NETEASE AD===================================


    //=======================ONEWAY===================================

    try {
      OneWayRewardVideoAdapter.load(this);
    } catch (Error e) {
    }

    //=======================ONEWAY===================================


    //=======================KS===================================
    try {
      // KS group: template native, reward video and full-screen video.
      KsAdNativeTempAdapter.load(this);
    } catch (Error e) {
    }

    try {
      KsAdRewardVideoAdapter.load(this);
    } catch (Error e) {
    }

    try {
      KsAdFullScreenVideoAdapter.load(this);
    } catch (Error e) {
    }
    //=======================KS===================================


  }

  /**
   * Registers an adapter class and its corresponding label in the registry.
   *
   * @param adType       The format of the ad in this adapter.
   * @param adapterClass adapter class.
   */
  public void registerClass(String adType, Class<? extends AdViewAdapter> adapterClass) {
    // Stores the class under adType and replaces any class already stored for that key. HashMap
    // also accepts a null key or a null class.
    mAdapterMap.put(adType, adapterClass);
  }

  /**
   * Returns the corresponding adapter class to the label argument.
   *
   * @param adType Ad Type String to fetch
   * @return the adapter class corresponding to the given ad type string.
   */
  public Class<? extends AdViewAdapter> adapterClassForAdType(String adType) {
    // Returns null when nothing is registered under adType.
    return mAdapterMap.get(adType);
  }
}
