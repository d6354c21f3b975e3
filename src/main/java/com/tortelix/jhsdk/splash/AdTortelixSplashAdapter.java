/*
 * Requests a splash ad from the tortelix SplashAD SDK into a fresh FrameLayout placed in the
 * splash manager's container. The anonymous TortelixAdListener held in onAdListener turns the
 * SDK's show, failure, close and click events into base-class reports, wrapping each one in a
 * try/catch. The remaining events are ignored, so no received report is made. The model's attempt
 * count ties onFailure to handle, and clean destroys the last SplashAD.
 */
package com.tortelix.jhsdk.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortelix.ad.ads.SplashAD;
import com.tortelix.ad.ads.TortelixAdListener;
import com.tortelix.jhsdk.AdViewAdRegistry;
import com.tortelix.jhsdk.adapters.AdViewAdapter;
import com.tortelix.jhsdk.manager.AdViewManager;
import com.tortelix.jhsdk.manager.AdViewSplashManager;
import com.tortelix.jhsdk.model.AdModel;

/**
 * Splash adapter for the tortelix SplashAD SDK, registered as "tortelix_spread".
 */
public class AdTortelixSplashAdapter extends AdViewAdapter {

	private Context mContext;
	private String key;
	private SplashAD splashAD;
	
	/**
	 * 静态方法
	 * 
	 * @param adViewAdRegistry
	 */
	public static void load(AdViewAdRegistry adViewAdRegistry) {
		try {
			if (Class.forName("com.tortelix.ad.ads.SplashAD") != null) {
				adViewAdRegistry.registerClass(AdType() + "_spread",
						AdTortelixSplashAdapter.class);
			}
		} catch (ClassNotFoundException e) {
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
		if (mContext == null) {
			super.onAdFailed(key, adModel);
			return;
		}
		// onFailure adds one to the count, so once ten failures have built up on this model,
		// handle fails immediately without calling the SDK.
		if(adModel.getCnt()>=10){
			super.onAdFailed(key, adModel);
			return;
		}
		ViewGroup splashContainer = ((AdViewSplashManager) adViewManagerReference
				.get()).viewGroup;
		FrameLayout frameLayout = new FrameLayout(mContext);
		// Each request adds a new full-size FrameLayout without removing earlier children, and
		// that layout becomes the SDK's render target.
		splashContainer.addView(frameLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Each request replaces splashAD, so clean destroys only the most recent instance.
		splashAD = new SplashAD(mContext);
		splashAD.requestSplash(adModel.getUnion_app_id(),
				adModel.getCurrentKey(), frameLayout, onAdListener);

	}
	
	/**
	 * 广告状态监听
	 */
	private final TortelixAdListener onAdListener = new TortelixAdListener() {
		
		// Load success is ignored here; the first report this adapter makes for a working ad is
		// displayed, which comes from onShow.
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onShow() {
			try {
				onAdDisplyed(key,adModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onRequest() {
			
		}
		
		@Override
		public void onReady() {
			
		}
		
		@Override
		public void onPlayFail(String msg) {
			
		}
		
		@Override
		public void onPlayComplate() {
			
		}
		
		@Override
		public void onPlay() {
			
		}
		
		@Override
		public void onFailure(String msg) {
			try {
				adModel.setCnt(adModel.getCnt()+1);
				onAdFailed(key,adModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onClose() {
			try {
				onAdClosed(key,adModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onClick() {
			try {
				onAdClick(key,adModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void downloadSuccess() {
			
		}
	};

	/**
	 * 释放广告资源
	 */
	@Override
	public void clean() {
		super.clean();
		
		if (null != splashAD) {
			splashAD.onDestroy();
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
}
