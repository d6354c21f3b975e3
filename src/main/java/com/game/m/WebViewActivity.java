/*
 * Loads the intent's URL in a WebView and exposes this activity to page scripts as kbcallback,
 * letting the page log events, request a reward video, poll its outcome, play or stop a bundled
 * sound, read parameters and close the screen. The static videostatus field links the asynchronous
 * ad listener to the page: showVideo sets 1, the listener sets -1 on failure or 2 on close, and
 * checkVideoStatus returns it. Links to the loaded URL's host stay in the WebView, others go to
 * the system, and destruction posts a callback to the Cocos2d-x GL thread.
 */
package com.game.m;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.m.pop.PopWindowUtil;
import com.game.m.pop.holder.ProgressWindowHolder;
import com.game.m.util.LogUtil;
import com.game.m.util.NetworkUtils;
import com.game.m.util.ParamUtil;
import com.game.m.util.widget.GameNumberProgressBar;
import com.game.m.util.widget.MultipleStatusView;
import com.ly.statistics.LYClickManager;
import com.umeng.analytics.game.UMGameAgent;
import com.tortelix.ad.util.LogUtils;
import com.tortelix.jhsdk.interfaces.AdViewRewardVideoListener;
import com.tortelix.jhsdk.manager.AdViewRewardVideoManager;
import com.tortelix.jhsdk.utils.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = "WebViewActivity";
    /**
     * Intent extra keys read by initData: the page address and an optional title that overrides
     * the page's own.
     */
    public final static String URL = "URL";
    public final static String WEB_TITLE = "WEB_TITLE";
    private String url;
    private String webTitle;
    private ImageView btnBack, btnFinish;
    private TextView tvTitle;
    private RelativeLayout rl_title;
    private WebView mWebView;
    private GameNumberProgressBar mNumberProgressBar;
    private PopWindowUtil.Builder builder;
    /**
     * Static, so the value survives between instances and is shared with checkVideoStatus: 1 means
     * a request is in progress, -1 failed or no network, 2 the video was closed.
     */
    public static int videostatus = 1;
    private MultipleStatusView multipleStatusView;
    /**
     * Static, so the three-second throttle in showVideo also holds across newly opened instances.
     */
    private static long clickTime;

    private final AdViewRewardVideoListener ygListener = new AdViewRewardVideoListener() {
        @Override
        public void onAdRecieved(String adKey) {
            LogUtil.i(TAG, "showVideo():onAdRecieved(" + adKey + ")");
            dimissProgressDialog();
            // Once an ad arrives the spinner is removed and the video is shown at once with the
            // same key.
            AdViewRewardVideoManager.getInstance(WebViewActivity.this).showRewardVideo(WebViewActivity.this, adKey);
        }

        @Override
        public void onAdFailed(String adInfo) {
            LogUtil.i(TAG, "showVideo():onAdFailed(" + adInfo + ")");
            dimissProgressDialog();
            videostatus = -1;
        }

        @Override
        public void onAdRewardVideoComplete(String adKey) {
            LogUtil.i(TAG, "showVideo():onAdRewardVideoComplete(" + adKey + ")");
        }

        @Override
        public void onAdDisplay(String adKey) {
            GameAction.isSelfActivity = true;
            LogUtil.i(TAG, "showVideo():onAdDisplay(" + adKey + ")");
        }

        @Override
        public void onAdClick(String adKey) {
            LogUtil.i(TAG, "showVideo():onAdClick(" + adKey + ")");
        }

        @Override
        public void onAdClose(String adKey) {
            LogUtil.i(TAG, "showVideo():onAdClose(" + adKey + ")");
            // Set on every close, whether or not the reward callback fired, so status 2 alone does
            // not say the video was watched to the end.
            videostatus = 2;
        }

        @Override
        public void onAdRewardVideoCached(String adKey) {
            LogUtil.i(TAG, "showVideo():onAdRewardVideoCached(" + adKey + ")");
        }

        @Override
        public void onAdRewardVideoReward(String adKey) {
            LogUtil.i(TAG, "showVideo():onAdRewardVideoReward(" + adKey + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        multipleStatusView = findViewById(R.id.main_multiplestatusview);
        mWebView = findViewById(R.id.web_view);
        mNumberProgressBar = findViewById(R.id.progressbar);
        tvTitle = findViewById(R.id.tv_title);
        btnFinish = findViewById(R.id.im_item_finish);
        btnBack = findViewById(R.id.im_item_back);
        rl_title = findViewById(R.id.rl_title);

        // Pushes the title bar below the status bar; the cast requires rl_title's parent to be a
        // LinearLayout.
        int statusHeight = ScreenUtils.getStatusHeight(getApplicationContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        params.topMargin = statusHeight;
        rl_title.setLayoutParams(params);

        // initView must come first: it attaches the clients and the kbcallback interface, which
        // have to be in place before initData calls loadUrl.
        initView();
        initData();
    }

    /**
     * Returns the parameter string built by ParamUtil.getParem for this activity.
     */
    @JavascriptInterface
    public String getKbb() {
        return ParamUtil.getParem(this);
    }

    /**
     * Forwards one event id to both UMGameAgent and LYClickManager; showVideo also calls it
     * directly.
     */
    @JavascriptInterface
    public void onEvent(String eventId) {
        LogUtil.i(TAG, "onEvent(" + eventId + ")");
        UMGameAgent.onEvent(this, eventId);
        LYClickManager.onEvent(eventId);
    }

    @JavascriptInterface
    public void showVideo() {
        LogUtil.i(TAG, "showVideo()");
        long now = System.currentTimeMillis();
        // Accepts at most one call per 3000 ms: calls at 10000 and 12000 ms accept only the first,
        // while 13001 ms is accepted again. clickTime is updated before the network check, so an
        // offline attempt also starts the window.
        if ((now - clickTime) > 3000) {
            clickTime = now;
            if (!NetworkUtils.isNetAvailable(this)) {
                videostatus = -1;
                return;
            }
            // Reset to 1 before requesting so the page does not read a -1 or 2 left from an
            // earlier attempt while this one is pending.
            videostatus = 1;
            onEvent("chufajilishipin");
            showProgressDialog();
            AdViewRewardVideoManager.getInstance(this).requestAd(this, getVideoAdKey("TESHULUNPANKAIQI"), ygListener);
        }
    }

    /**
     * Keeps the builder in a field so dimissProgressDialog can close this window later; any
     * exception while building the popup is ignored and no spinner appears.
     */
    public void showProgressDialog() {
        try {
            builder = new PopWindowUtil.Builder(this);
            Map<String, Object> param = new HashMap<>();
            param.put("hidecancel", true);
            ProgressWindowHolder holder = new ProgressWindowHolder(getApplicationContext(), param, null);
            PopWindowUtil.PopWindow window = builder
                    .setCancelable(false).setCover(true).setHasOpenAnim(false).create(holder);
            holder.startAction();
            PopWindowUtil.getInstance().insertPop(window);
        } catch (Exception e) {
        }
    }

    public void dimissProgressDialog() {
        try {
            // The null check and reset make a second dismissal do nothing.
            if (builder != null) {
                builder.closeWindow();
                builder = null;
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unused")
    public String getVideoAdKey(String name) {
        // Reads manifest meta-data named TORTELIX_VIDEO_KEY_ plus the upper-cased name, so
        // getVideoAdKey("TESHULUNPANKAIQI") reads TORTELIX_VIDEO_KEY_TESHULUNPANKAIQI; the result
        // stays empty when the package or meta-data bundle is missing, and is null when the bundle
        // lacks that key.
        String key = "";
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            key = info.metaData.getString("TORTELIX_VIDEO_KEY_" + name.toUpperCase(Locale.getDefault()));
            LogUtil.i(TAG, "getBigImageKey(" + name + "):" + key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return key;
    }

    @JavascriptInterface
    public static int checkVideoStatus() {
        LogUtil.i(TAG, "checkVideoStatus():" + videostatus);
        return videostatus;
    }

    public void initView() {
        initWebView();
        // Back steps through WebView history via onBackPressed, while the finish button closes the
        // screen at once.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state and reruns initData, which rereads the intent and
                // rechecks the network.
                multipleStatusView.showLoading();
                initData();
            }
        });

    }


    /**
     * WebViewClient就是帮助WebView处理各种通知、请求事件的
     */
    class SelfWebViewClient extends WebViewClient {

        /**
         * 与打开的页面同一主机的 http/https 链接由WebView自己加载（页面可调用 kbcallback），
         * 其他链接（外站、其他协议）交给系统处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(TAG, "==========url===" + url);
            String host = Uri.parse(url).getHost();
            // Returning false lets the WebView load http or https links whose host matches the
            // loaded URL's host, ignoring letter case; any other scheme or host goes to the system
            // with ACTION_VIEW, and true keeps the WebView from loading it.
            if ((url.startsWith("https://") || url.startsWith("http://"))
                    && host != null && host.equalsIgnoreCase(Uri.parse(WebViewActivity.this.url).getHost())) {
                return false;
            } else {
                try {
                    Uri uri = Uri.parse(url);
                    //否则通过系统处理，也就是让通过第三方APP处理
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // startActivity throws when no app can handle the link; that is caught and
                    // logged, and the link is still not loaded here.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and the content view shown; nothing here makes the bar
            // visible again, so later navigations show no progress.
            if (newProgress == 100) {
                mNumberProgressBar.setVisibility(View.GONE);
                multipleStatusView.showContent();
            } else {
                mNumberProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-empty title from the intent always wins over the page's title.
            tvTitle.setText(TextUtils.isEmpty(webTitle) ? title : webTitle);
            super.onReceivedTitle(view, title);
        }
    };

    protected void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        //启用javaScript
        mWebSettings.setJavaScriptEnabled(true);
        //图片加载
        mWebSettings.setLoadsImagesAutomatically(true);
        //支持viewport
        mWebSettings.setUseWideViewPort(true);
        //将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true);
        //保存表单数据
        mWebSettings.setSaveFormData(true);
        //不保存密码
        mWebSettings.setSavePassword(false);
        //设置默认缩放级别
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        //不支持缩放
        mWebSettings.setSupportZoom(false);
        //接受Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        mWebView.setLongClickable(false);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new SelfWebViewClient());
        // Exposes every public @JavascriptInterface method of this activity to scripts on pages
        // loaded in this WebView under the name kbcallback.
        mWebView.addJavascriptInterface(this, "kbcallback");

        //设置启用缓存
        mWebSettings.setAppCacheEnabled(true);
        //启用数据库存储
        mWebSettings.setDatabaseEnabled(true);
        //开启 DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);

    }

    public void initData() {
        // The network check comes before the URL check, so with no network a missing URL still
        // shows the no-network view.
        url = getIntent().getStringExtra(URL);
        webTitle = getIntent().getStringExtra(WEB_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        if (!NetworkUtils.isNetAvailable(this)) {
            multipleStatusView.showNoNetwork();
            return;
        }

        if (url == null) {
            multipleStatusView.showEmpty();
            return;
        }

        mWebView.loadUrl(url);

    }


    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The cc.webview_callback() script is queued on the Cocos2d-x GL thread and runs after
        // this activity is gone; the player and WebView are released before super.onDestroy.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.webview_callback()");
            }
        });
        if (player != null) {
            player.stop();
            player.release();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Created lazily by playMusic and released by stopMusic, which also clears it, or by
     * onDestroy.
     */
    private MediaPlayer player = null;

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void stopMusic() {
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }
    }

    //页面调用kbcallback.playMusic()后，就会执行此方法。
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void playMusic() {
        // The first call creates a player from the roulette.mp3 asset, prepares it synchronously
        // and starts it; later calls resume the existing player. On an IOException the player is
        // released and cleared so the next call tries again.
        if (player == null) {
            player = new MediaPlayer();

            AssetManager am = getResources().getAssets();
            try {
                AssetFileDescriptor fd = am.openFd("roulette.mp3");
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        } else {
            player.start();
        }
    }

    //关闭activity
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void closePage() {
        // Finishing here leads to onDestroy, which sends the webview callback to the game.
        finish();
    }

    //获取APP与H5的交互Key
    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getKey() {
        // Returns the same fixed literal to the page on every call.
        return "YOUR_H5_KEY";
    }

}
