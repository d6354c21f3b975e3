/*
 * Wraps one ADWebView. The load, reload and visibility calls do nothing once the view is null.
 * initWebView applies cookie, zoom, storage, file-access and cache settings, and setWebViewClient
 * attaches the callbacks. Both of these dereference mWebView without a check, so they must run
 * before destory, which detaches and destroys the view and then clears the field.
 */
package com.tortelix.ad.module;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tortelix.ad.widget.ADWebView;

public class WebViewHelper {

    public ADWebView mWebView;

    public WebViewHelper(ADWebView webView) {
        this.mWebView = webView;
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data) {
        if (mWebView != null) {
            // Loads HTML as text/html in UTF-8, with a null history URL.
            mWebView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
        }
    }

    public void setVisibility(int visibility) {
        if (mWebView != null) {
            mWebView.setVisibility(visibility);
        }
    }


    /**
     * mWebView must be non-null; the context is used only to find the app's data directory.
     */
    public void initWebView(Context context) {
        WebSettings settings = mWebView.getSettings();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        mWebView.setLongClickable(false);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may load HTTP resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDefaultTextEncodingName("UTF-8");

        // JavaScript and DOM storage are enabled before the path lookup, so they stay on even if
        // getParentFile() returns null and the NPE is caught.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(context.getFilesDir().getParentFile().getPath() + "/databases/");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Pages may load file: URLs, but on API 16+ scripts in file pages get neither file-to-file
        // nor universal access.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages always load from the network, even though the app cache is enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //NARROW_COLUMNS：可能的话使所有列的宽度不超过屏幕宽度   SINGLE_COLUMN：将所有的内容放入一个垂直的列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.requestFocus();
    }

    public void setWebViewClient(WebChromeClient mWebChromeClient, WebViewClient mWebViewClient, DownloadListener downloadListener) {
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setDownloadListener(downloadListener);
    }

    public ADWebView getWebView() {
        return this.mWebView;
    }

    /**
     * 释放WebView
     */
    public void destory() {
        // The view is detached from its parent and its client cleared before destroy(); then the
        // field is nulled so the guarded methods become no-ops.
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mWebView.setWebViewClient(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
