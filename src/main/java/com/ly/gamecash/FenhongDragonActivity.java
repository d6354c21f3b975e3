/*
 * Shows a full-screen WebView that loads the page address saved under the "fenhonghost"
 * preference, adds the user id, and exposes this activity to page script as "gamecash". onCreate
 * sets up the views, initView configures the WebView and buttons, and initData then checks the
 * network and host before loading. SelfWebViewClient stores each started page address in
 * currentPageUrl, and getKey reads it so the key is handed out only while the page host matches
 * the configured host. Page script can open the cash screen, close this screen, log events, or add
 * two daily calendar reminders. onDestroy reports how many seconds the screen stayed open.
 */
package com.ly.gamecash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.util.CalendarReminderUtils;
import com.game.m.util.LogUtil;
import com.ly.gamecash.util.PermissionUtils;
import com.game.m.util.SharedPreferencesUtil;
import com.ly.gamecash.widget.GameCashMultipleStatusView;
import com.ly.gamecash.widget.GameCashNumberProgressBar;

import java.util.Calendar;

public class FenhongDragonActivity extends AppCompatActivity{
    private static final String TAG = "FenhongDragonActivity";
    private GameCashNumberProgressBar mNumberProgressBar;
    private GameCashMultipleStatusView multipleStatusView;

    /**
     * interTime is set in initView and exitTime in onDestroy; onDestroy turns their difference
     * into whole seconds for the stay-time events.
     */
    private long interTime;
    private long exitTime;

    private WebView mWebView;
    private String url;
    private String webTitle;
    private String sign;
    private String userid;
    private String appName;
    /**
     * Written by onPageStarted on the UI thread and read by getKey, which the WebView calls from
     * its JavaScript bridge thread, so volatile makes the latest page address visible there.
     */
    private volatile String currentPageUrl;

    public static final String URL = "URL";
    /**
     * Intent extra key read in initData; finish sets result code 200 when this extra equals
     * "landingpage".
     */
    public static final String SIGN = "SIGN";
    public static final String WEB_TITLE = "WEB_TITLE";
    private FrameLayout btnRefresh;
    private FrameLayout btnBack;

    /**
     * At progress 100 the bar is hidden and the status view switches to the content, which
     * replaces the loading view shown by the retry button.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mNumberProgressBar.setVisibility(View.GONE);
                multipleStatusView.showContent();
            } else {
                mNumberProgressBar.setVisibility(View.VISIBLE);
                mNumberProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    /**
     * Reads the host saved by GameTools.init, with "" as the default; initData shows the empty
     * state when this is blank.
     */
    public static String getFenhongUrl(Context context){
        return (String) SharedPreferencesUtil.getData(context,"fenhonghost","");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamecash_layout_h5);
        multipleStatusView = findViewById(R.id.main_multiplestatusview);
        mWebView = findViewById(R.id.web_view);
        mNumberProgressBar = findViewById(R.id.progressbar);
        // 按钮区域下移状态栏的高度

        int statusBarHeight = getStatusBarHeight(getApplicationContext());
        LinearLayout llBtnBox = findViewById(R.id.ll_btn_box);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBtnBox.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,layoutParams.topMargin+statusBarHeight,layoutParams.rightMargin,layoutParams.bottomMargin);

        btnRefresh = findViewById(R.id.btn_h5_refresh);
        btnBack = findViewById(R.id.btn_h5_close);


        // initView must run before initData, because initData may call loadUrl, which needs
        // JavaScript, the clients and the "gamecash" bridge already installed.
        initView();
        initData();
    }

    private int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        interTime = System.currentTimeMillis();
        initWebView();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        // Retry shows the loading view and reruns initData, which shows the no-network or empty
        // state again, or loads the page and leaves the loading view until progress reaches 100.
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleStatusView.showLoading();
                // 加载数据,根据结果显示不同状态的View
                initData();
            }
        });
    }

    protected void initWebView() {
        WebSettings webSettings = mWebView.getSettings();

        // Page script needs JavaScript to call the "gamecash" methods registered below.
        webSettings.setJavaScriptEnabled(true);
        // 是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置WebChromeClient
        mWebView.setWebChromeClient(mWebChromeClient);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 是否保存表单数据
        webSettings.setSaveFormData(true);

        webSettings.setSavePassword(false);


        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // 设置 WebView 是否支持放大缩小
        webSettings.setSupportZoom(false);

        // 自动存储和使用cookie
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        // 取消长按事件的响应
        mWebView.setLongClickable(false);
        // 滚动条样式
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        // 设置WebViewClient
        mWebView.setWebViewClient(new SelfWebViewClient());

        // Registers this activity, so page script can call its six @JavascriptInterface methods:
        // goCash, goFinishTask, openAlarmClock, getPara, getKey and onEvent.
        mWebView.addJavascriptInterface(this, "gamecash");

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

    }

    /**
     * Builds the page address as the saved host plus "?memberId=" plus the "userid" extra; for
     * host value H and user "123" the result is "H?memberId=123", and a missing extra gives
     * "memberId=null".
     */
    public void initData() {
        userid = getIntent().getStringExtra("userid");
        sign = getIntent().getStringExtra(SIGN);
        url = getFenhongUrl(this)+"?memberId=" + userid;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The network check comes first, so with no connection the no-network view wins even when
        // the host is also blank.
        if (!isNetAvailable(this)) {
            multipleStatusView.showNoNetwork();
            return;
        }
        if (TextUtils.isEmpty(getFenhongUrl(this))) {
            multipleStatusView.showEmpty();
            return;
        }
        mWebView.loadUrl(url);
    }


    /**
     * Bridge calls arrive off the UI thread, so opening the cash activity is posted to the UI
     * thread, with the current PARA value passed along.
     */
    @JavascriptInterface
    public void goCash(String json) {
        LogUtil.i(TAG, "goCash(" + json + ")");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameTools.openFenhongCashActivity(FenhongDragonActivity.this, userid, ApiService.getPARA(getApplicationContext()));
            }
        });
    }

    @JavascriptInterface
    public void goFinishTask(String json) {
        LogUtil.i(TAG, "goFinishTask(" + json + ")");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * appName is kept in a field so onRequestPermissionsResult can build the same reminder titles
     * after the permission dialog.
     */
    @JavascriptInterface
    public void openAlarmClock() {
        LogUtil.i(TAG, "openAlarmClock()");
        appName = getAppName();
        addCalendar();
    }

    @JavascriptInterface
    public String getPara() {
        String para = ApiService.getPARA(getApplicationContext());
        LogUtil.i(TAG, "getPara()" + para);
        return para;
    }


    /**
     * Returns null unless isFenhongPage confirms that the page now showing is on the configured
     * host.
     */
    @JavascriptInterface
    public String getKey() {
        LogUtil.i(TAG, "getKey()");
        if (!isFenhongPage()) {
            return null;
        }
        return ApiService.getSECRET(getApplicationContext());
    }

    /**
     * Compares only the hosts, ignoring letter case; scheme, port and path are not compared, and
     * the check fails before any page has started or when the saved host is blank.
     */
    private boolean isFenhongPage() {
        String pageUrl = currentPageUrl;
        String baseUrl = getFenhongUrl(getApplicationContext());
        if (pageUrl == null || baseUrl == null || baseUrl.isEmpty()) {
            return false;
        }
        String baseHost = Uri.parse(baseUrl).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(pageHost);
    }

    @JavascriptInterface
    public void onEvent(String eventStr) {
        EventUtil.onEvent(eventStr);
    }

    /**
     * When checkAndApplyPermission returns false, this returns at once, and the reminders are
     * added later from onRequestPermissionsResult under request code 1001; the hours 8 and 12
     * become each event's start hour.
     */
    public void addCalendar() {
        if (!PermissionUtils.checkAndApplyPermission(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1001)) {
            return;
        }
        calendar("【" + appName + "】：昨日分红结果已出，赶快来看大奖有没有砸到你吧~", 8);
        calendar("【" + appName + "】：分红活动进行中，赶快来参加享受平台30%广告收益", 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which matches READ_CALENDAR, the first permission in
        // the request.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            calendar("【" + appName + "】：昨日分红结果已出，赶快来看大奖有没有砸到你吧~", 8);
            calendar("【" + appName + "】：分红活动进行中，赶快来参加享受平台30%广告收益", 12);
        }
    }

    /**
     * Deletes any event with the same title, then builds today's start time at hour:00 and end
     * time one hour later; seconds and milliseconds keep the current values, so at 15:42:10.500
     * with hour 8 the start is today 08:00:10.500, which is already past.
     */
    public void calendar(String title, int hour) {

        CalendarReminderUtils.deleteCalendarEvent(this, title);
        Calendar calendar = Calendar.getInstance();
        //小时
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        //分钟
        calendar.set(Calendar.MINUTE, 0);

        long start = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, hour + 1);
        //分钟
        calendar.set(Calendar.MINUTE, 0);
        long end = calendar.getTimeInMillis();


        // Only start is passed to addCalendarEvent; end is used just for the existence check, and
        // the toast shows whether or not an event was added.
        if (!CalendarReminderUtils.checkCalendarEvent(this, title, start, end)) {
            String accountName = getAppName();
            CalendarReminderUtils.addCalendarEvent(this, title, "", start, 0, accountName, getPackageName(), accountName);
        }


        Toast.makeText(this, "已添加提醒", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取应用程序名称
     */
    public String getAppName() {
        // Looks up the label resource of this package; any exception, such as labelRes 0 when the
        // label is not a resource, is caught and null is returned, and calendar then uses null as
        // the account name.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Records each page address for getKey, keeps navigation on the configured host, and cancels
     * loads that hit a certificate error.
     */
    class SelfWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(TAG, "==========url===" + url);
            // 只有与分红页同一主机的 http/https 链接留在WebView（页面可调用 gamecash），其他交给系统
            String host = Uri.parse(url).getHost();
            // FenhongDragonActivity.this.url is used because the parameter shadows the field; a
            // link that is not http or https, has no host (a tel: link, for example) or has
            // another host goes to ACTION_VIEW, and returning true stops the WebView from loading
            // it.
            if ((!url.startsWith("https://") && !url.startsWith("http://"))
                    || host == null || !host.equalsIgnoreCase(Uri.parse(FenhongDragonActivity.this.url).getHost())) {
                // If no app can open the link, startActivity throws, the error is printed, and the
                // link is still not loaded in the WebView.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load; there is no path that lets it go on.
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back through WebView history first, and closes the screen only when no history is
        // left.
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every close path goes through here (close button, back, goFinishTask), so the result is
        // set on each of them.
        if ("landingpage".equals(sign)) {
            setResult(200);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        exitTime = System.currentTimeMillis();
        if (mWebView != null) {
            mWebView.destroy();
        }

        // Integer division truncates, so a 2999 ms stay gives 2 and sends the extra short-stay
        // event; the stay-time event is sent for every stay.
        int time = (int) ((exitTime - interTime) / 1000);
        if (time < 3) {
            EventUtil.onEvent("fenhongsanmiaotuichuyemian");
        }
        EventUtil.onEvent("fenhongyemiantingliushichang", time);
        super.onDestroy();
    }


    private boolean isNetAvailable(Context context) {
        String[] strings = getNetType(context);
        // Only "1" (mobile) and "2" (wifi) count as available; "Unknown" means no connection or an
        // unreadable network state.
        if ("1".equals(strings[0]) || "2".equals(strings[0])) {
            return true;
        }
        return false;
    }

    /**
     * @param context
     * @return Unknown:未连接，1：移动网络,2:wifi
     */
    private String[] getNetType(Context context) {
        // Index 0 holds the type code and index 1 the mobile subtype name; wifi is checked first,
        // so it wins when both are connected, and a missing ACCESS_NETWORK_STATE permission or any
        // exception gives "Unknown".
        try {
            int permission = context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
            String[] strings = new String[]{"Unknown", "Unknown"};

            if (permission == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    strings[0] = "Unknown";
                    return strings;
                }

                NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfoWifi != null && networkInfoWifi.getState() == NetworkInfo.State.CONNECTED) {
                    strings[0] = "2";
                } else {

                    NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    if (networkInfoMobile != null && networkInfoMobile.getState() == NetworkInfo.State.CONNECTED) {
                        strings[0] = "1";
                        strings[1] = networkInfoMobile.getSubtypeName();
                    }

                }
            } else {
                strings[0] = "Unknown";
            }
            return strings;

        } catch (Exception e) {
            return new String[]{"Unknown", "Unknown"};
        }

    }
}
