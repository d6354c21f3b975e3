/*
 * Adapts the tortelix MediaAD reward-video SDK to the AdViewAdapter lifecycle. The manager calls
 * initAdapter to pick up the key and context, then handle to request media, and later
 * showAdRewardVideo to play it. SDK events arrive on the TortelixAdListener methods, which map
 * them onto the base class's received, cached, click, failed, closed, complete and reward reports.
 * The MediaAD instance is shared by handle, showAdRewardVideo and onClose, and onClose drops it so
 * that the next handle builds a fresh one.
 */
package com.tortelix.jhsdk.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.tortelix.ad.ads.MediaAD;
import com.tortelix.ad.ads.TortelixAdListener;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.model.AdModel;

/**
 * Reward-video adapter for the tortelix MediaAD SDK; registered under "tortelix_rewardvideo" and
 * driven by the manager through initAdapter, handle and showAdRewardVideo.
 */
public class AdTortelixRewardVideoAdapter extends AdViewAdapter implements TortelixAdListener {

	private Context mContext;
	private String key;
	private MediaAD mediaAD;

	/**
	 * 静态方法
	 * 
	 * @param adViewAdRegistry
	 */
	public static void load(AdViewAdRegistry adViewAdRegistry) {
		try {
			// Class.forName throws when the SDK class is absent, so the adapter is registered only
			// when MediaAD is on the classpath.
			if (Class.forName("com.tortelix.ad.ads.MediaAD") != null) {
				adViewAdRegistry.registerClass(AdType() + "_rewardvideo",
						AdTortelixRewardVideoAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化广告属性
	 * 
	 * @param adViewManager
	 * @param adModel
	 */
	@Override
	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
		super.initAdapter(adViewManager, adModel);
		key = adModel.getKeySuffix();
		mContext = adViewManager.getAdRationContext(key);
	}

	/**
	 * 请求广告
	 */
	@Override
	public void handle() {
		// An existing MediaAD is reused across repeated requests; it is null only before the first
		// request or after onClose has released it.
		if (null == mediaAD) {
			mediaAD = new MediaAD(mContext);
		}
      mediaAD.requestMedia( adModel.getUnion_app_id(),adModel.getCurrentKey(),this);
	}

	/**
	 * 获取广告成功状态
	 */
	@Override
	public void onSuccess() {
		super.onAdRecieved(key,adModel);
	}

	/**
	 * 广告是否可以播放
	 */
	@Override
	public void onReady() {
		super.onAdRewardVideoCached(key, adModel);
	}

	/**
	 * 广告媒体缓存到本地成功
	 */
	@Override
	public void downloadSuccess() {
	}

	/**
	 * 广告开始播放
	 */
	@Override
	public void onPlay() {
	}

	/**
	 * 广告点击
	 */
	@Override
	public void onClick() {
		onAdClick(key,adModel);
	}

	/**
	 * 广告失败
	 */
	@Override
	public void onFailure(String msg) {
		// Each load failure adds one to the model's attempt count before the failure is reported.
		adModel.setCnt(adModel.getCnt() + 1);
		super.onAdFailed(key,adModel);
	}

	/**
	 * 播放失败
	 */
	@Override
	public void onPlayFail(String msg) {
		onAdShowFailed(key, adModel);
	}

	/**
	 * 广告关闭
	 */
	@Override
	public void onClose() {
		super.onAdClosed(key,adModel);
		try {
			if (null != mediaAD) {
				mediaAD.onDestroy();
				// Clearing the listener and the field means a later showAdRewardVideo reports a
				// show failure until handle runs again.
				mediaAD.onAdListener = null;
				mediaAD = null;
			}

		}catch (Exception e){

		}
	}
	
	/**
	 * 广告播放完成
	 */
	@Override
	public void onPlayComplate() {
		// Completion is reported before reward, and this callback always makes both reports.
		super.onAdRewardVideoComplete(key, adModel);
		super.onAdRewardVideoReward(key, adModel);
	}

	@Override
	public void onRequest() {
	}

	/**
	 * 显示广告
	 */
	@SuppressWarnings("deprecation")
	public void showAdRewardVideo(Activity context) {
		super.showAdRewardVideo(context);
		try {
			if (null != mediaAD) {
				mediaAD.start(context);
				super.onAdRewardVideoStart(key, adModel);
				super.onAdDisplyed(key, adModel);
			} else
				super.onAdShowFailed(key, adModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取广告标示
	 * 
	 * @return
	 */
	private static String AdType() {
		return "tortelix";
	}

	@Override
	public void onShow() {
	}

}
