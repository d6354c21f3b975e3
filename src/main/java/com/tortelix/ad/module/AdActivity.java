/*
 * Shows an ad full-screen in one of two modes, chosen by the TYPE intent extra. With TYPE 10010 it
 * plays a cached video on a SurfaceView with a mute toggle, a countdown ring and an optional
 * banner. Meanwhile a hidden WebView loads the ad's HTML, built from the embedded template when
 * the entity carries none, and that page is revealed when playback completes. Any other TYPE only
 * loads the URL extra in a WebView below a title bar that has a back button and a load-progress
 * line. During video a 500 ms poll fires percentage trackers, lifecycle callbacks pause and resume
 * playback, every state is reported once through ReportUtil, and other components learn of it from
 * plain action broadcasts.
 */
package com.tortelix.ad.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelix.ad.model.ADEntity;
import com.tortelix.ad.model.VideoPlayPercentageEntity;
import com.tortelix.ad.util.AdClickUtil;
import com.tortelix.ad.util.AssetsUtil;
import com.tortelix.ad.util.Constant;
import com.tortelix.ad.util.IdiUtils;
import com.tortelix.ad.util.LogUtils;
import com.tortelix.ad.util.ReportUtil;
import com.tortelix.ad.util.assets.ResFactory;
import com.tortelix.ad.util.image.ImageLoader;
import com.tortelix.ad.widget.ADWebView;
import com.tortelix.ad.widget.AdRelativeLayout;
import com.tortelix.ad.widget.CircleProgressBar;
import com.tortelix.ad.widget.NumberProgressBar;
import com.tortelix.jhsdk.utils.ScreenUtils;

import java.io.IOException;
import java.util.Locale;

import videocache.HttpProxyCacheServer;

/**
 * The whole view tree is built in code with the application context, so no layout resources are
 * involved. The fields below are shared between the lifecycle methods and many anonymous
 * listeners, and onDestroy nulls most of them.
 */
public class AdActivity extends Activity {
    private static final String TAG = "AdActivity";
    /**
     * Created by initWebView in both modes and wraps the ADWebView; it is destroyed and set to
     * null in onDestroy.
     */
    private WebViewHelper mWebViewHelper;
    private ProgressBar loadProgress;
    private RelativeLayout rlTitle;
    private LinearLayout llPager;
    private TextView tvTitle;
    protected String url;
    /**
     * Read once by onResume: ifRefresh reloads from the URL extra and delayRefresh reloads the
     * current page, and each is reset to false after use. This class never sets either to true
     * itself.
     */
    protected Boolean ifRefresh = false;
    protected Boolean delayRefresh = false;
    /**
     * Unparcelled from the ADENTITY bundle. Its boolean flags (isReportPlay, isReportComplete,
     * isDeeplinkSuccess and so on) are what keep each tracker from firing more than once for this
     * ad.
     */
    private ADEntity entity;
    /**
     * Only read in video mode; it is turned into a local proxy URL before it reaches the
     * MediaPlayer.
     */
    private String videopath;
    private MediaPlayer mediaPlayer;

    private SurfaceView player_view;
    private SurfaceHolder holder;
    /**
     * Last position polled from the player, in milliseconds. onPrepared treats 0 as a first start
     * and any other value as a resume that needs a seek.
     */
    private int currentposition;
    /**
     * pause is set only when onPause actually stopped a playing video, so onResume restarts
     * playback in just that case. isPlaying also keeps the poll loop alive and makes the back key
     * do nothing in video mode.
     */
    private boolean pause, isPlaying;
    private CircleProgressBar mCircleProgressBar;
    private NumberProgressBar mProgressBar;
    private FrameLayout contentView, player_container;
    /**
     * Copied from the TYPE extra; 10010 selects the video path everywhere it is tested, and a
     * missing extra gives 0, the web path.
     */
    private int type;
    /**
     * These ids are generated once per instance so the RelativeLayout rules in videoBanner can
     * refer to views by id, including btnId, which is referenced before its view is added.
     */
    private final int logoId = IdiUtils.generateViewId();
    private final int titleId = IdiUtils.generateViewId();
    private final int starId = IdiUtils.generateViewId();
    private final int btnId = IdiUtils.generateViewId();
    /**
     * 1 means sound on and 0 means muted; the mute button flips it and swaps its icon to match.
     */
    int voiceMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(getApplicationContext());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llPager = new LinearLayout(getApplicationContext());
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        llPager.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(llPager, linearLayoutParams);
        rlTitle = new RelativeLayout(getApplicationContext());
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 49));
        rlTitle.setLayoutParams(relativeLayoutParams);
        llPager.addView(rlTitle);
        setContentView(contentView);
        initTitle(rlTitle);
        initData();
    }

    /**
     * Height 0 with weight 1 makes the WebView take all the vertical space the title bar leaves in
     * the LinearLayout. In video mode the title bar is GONE, so the WebView fills the screen.
     */
    private void initWebView(LinearLayout linearLayout) {
        ADWebView webView = new ADWebView(getApplicationContext());
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        webViewParams.weight = 1.0f;
        webView.setLayoutParams(webViewParams);
        mWebViewHelper = new WebViewHelper(webView);
        mWebViewHelper.initWebView(getApplicationContext());
        linearLayout.addView(webView);
        // The three listeners are instance fields, so they exist before this call even though they
        // are declared below it.
        mWebViewHelper.setWebViewClient(mWebChromeClient, mWebViewClient, mDownloadListener);
    }

    /**
     * Decides for every navigation whether the WebView loads it. In video mode it turns navigation
     * into ad clicks, and in web mode it hands any non-http scheme to the system as a deeplink.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
            // In video mode every navigation the page attempts, such as tapping a CLICK_URL link
            // in the template, is swallowed and handled as an ad click instead. The click uses the
            // touch-down and touch-up coordinates that ADWebView recorded.
            if (type == Constant.TYPE_MEDIA) {
                sendMessage("ACTION_CLICK", null);
                AdClickUtil.onAdClick(getApplicationContext(), entity, mWebViewHelper.getWebView().getDown_x(),
                        mWebViewHelper.getWebView().getDown_y(), mWebViewHelper.getWebView().getUp_x(),
                        mWebViewHelper.getWebView().getUp_y());
                return true;
            }
            // Plain http and https links load inside the WebView; any other scheme is treated as
            // an app deeplink.
            if (webUrl.startsWith("http://") || webUrl.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, webUrl);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    // The intent is started only when some activity can handle it; otherwise
                    // nothing launches, but true is still returned so the WebView never tries to
                    // load the unknown scheme itself.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The success tracker is guarded by both the entity flag and the static
                        // AdClickUtil flag. It therefore fires at most once, even if AdClickUtil's
                        // own handling already reported it.
                        if (entity != null && !entity.isDeeplinkSuccess && !AdClickUtil.deeplinksuccess) {
                            entity.isDeeplinkSuccess = true;
                            AdClickUtil.deeplinksuccess = true;
                            ReportUtil.reprot(entity.report_deeplink_success);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    // Reached when parsing or starting the intent throws; the fail tracker gets
                    // the same once-only guard as the success tracker.
                    if (entity != null && !entity.isDeeplinkFail && !AdClickUtil.deeplinkfail) {
                        entity.isDeeplinkFail = true;
                        AdClickUtil.deeplinkfail = true;
                        ReportUtil.reprot(entity.report_deeplink_fail);
                    }
                    return true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the load, so a page with a certificate error is never shown.
            handler.cancel();
        }
    };
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        // The bar is hidden at 100 and no code here makes it visible again, so later page loads
        // show no progress.
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's title is shown in the title bar; in video mode that bar is GONE, so this
            // has no visible effect there.
            tvTitle.setText(title);
        }
    };
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Without an entity there is nothing to hand to the download service, so the download
            // request is dropped.
            if (entity == null) {
                return;
            }
            Intent intent = new Intent(AdActivity.this, DownUtil.class);
            Bundle bundle = new Bundle();
            // The entity's click_url is overwritten with the download URL before the whole entity
            // goes to the DownUtil service. The service must read it from the bundle stored under
            // the extra key "test", with the entity under "AD_ENTITY".
            entity.click_url = url;
            bundle.putParcelable("AD_ENTITY", entity);
            intent.putExtra("test", bundle);
            startService(intent);
        }
    };

    /**
     * Chooses the mode from TYPE and starts loading content; it runs once from onCreate, after the
     * title bar exists.
     */
    public void initData() {
        type = getIntent().getIntExtra("TYPE", 0);
        if (type == Constant.TYPE_MEDIA) {
            // Video mode expects an ADENTITY bundle extra holding an ADENTITY parcelable, plus a
            // VIDEOPATH string.
            entity = getIntent().getBundleExtra("ADENTITY").getParcelable("ADENTITY");
            videopath = getIntent().getStringExtra("VIDEOPATH");
            // If either is missing, the caller gets ACTION_FAILURE with a message and the activity
            // closes before any video views are built.
            if (entity == null || videopath == null) {
                sendMessage("ACTION_FAILURE", "data error!");
                finish();
                return;
            }
            // Makes a random rating count from 3000 to 73000. Math.random() is in [0,1), so for
            // example 0.5 gives 35000.5, the cast truncates it to 35000, and adding 3000 gives
            // 38000. The same score appears in the template's SCORE text and in the banner's info
            // line.
            entity.score = (int) (Math.random() * 70001.0) + 3000;
            // Video views are created first; the WebView then goes into llPager underneath, and
            // the title bar is hidden because this mode has no back button.
            initViedo();
            initWebView(llPager);
            rlTitle.setVisibility(View.GONE);
            // When the entity carries no HTML, a page is built from HTML5_TEMPLATE and
            // stored back into html_snippet, so the code below handles both cases the same way.
            if (TextUtils.isEmpty(entity.html_snippet)) {
                String image_src = "";
                // Only the first image is used; an empty or null list leaves an empty string,
                // which cssString passes through unchanged.
                if (entity.image_src != null && entity.image_src.size() > 0) {
                    image_src = entity.image_src.get(0);
                }
                // Values that land inside CSS url("...") go through cssString, and values placed
                // in HTML text or href attributes go through htmlEncode. The icon falls back to
                // mob_adlogo, the name to app_name, and the button text to one of two defaults
                // picked by interaction_type == 2. String.replace substitutes every occurrence, so
                // both CLICK_URL hrefs get the click URL.
                entity.html_snippet = HTML5_TEMPLATE.replace("IMAGE_URL", cssString(image_src))
                        .replace("ICON_URL", cssString(TextUtils.isEmpty(entity.icon_src) ? entity.mob_adlogo : entity.icon_src))
                        .replace("APP_NAME", TextUtils.htmlEncode(TextUtils.isEmpty(entity.title) ? entity.app_name : entity.title))
                        .replace("SCORE", TextUtils.htmlEncode(String.format(Locale.US, "%d个评分", entity.score)))
                        .replace("BUTTON_TXT", TextUtils.htmlEncode(TextUtils.isEmpty(entity.button_text) ? (entity.interaction_type == Constant.INTERACTION_TYPE_DOWNLOAD ? "立即下载" : "查看详情") : entity.button_text))
                        .replace("CLICK_URL", TextUtils.htmlEncode(entity.click_url));
            }
            // A snippet starting with "http" is loaded as a URL; anything else is loaded as inline
            // HTML with a null base URL.
            if (entity.html_snippet.startsWith("http")) {
                mWebViewHelper.loadUrl(entity.html_snippet);
            } else {
                mWebViewHelper.loadDataWithBaseURL(null, entity.html_snippet);
            }
            // INVISIBLE, not GONE, so the page keeps its full size and finishes loading behind the
            // video; onCompletion makes it VISIBLE.
            mWebViewHelper.setVisibility(View.INVISIBLE);
        } else {
            // Web mode: the WebView is built before the extras are read, and the entity is still
            // needed by the download listener and the deeplink trackers.
            initWebView(llPager);
            url = getIntent().getStringExtra("URL");
            entity = getIntent().getBundleExtra("ADENTITY").getParcelable("ADENTITY");
            // As in video mode, a value starting with "http" is fetched and anything else is shown
            // as inline HTML; a null URL ends in a RuntimeException.
            if (url != null) {
                if (url.startsWith("http")) {
                    mWebViewHelper.loadUrl(url);
                } else {
                    mWebViewHelper.loadDataWithBaseURL(null, url);
                }
            } else {
                throw new RuntimeException("url can't be blank");
            }
        }
    }

    /**
     * Escapes a string for use inside a quoted CSS url() value. Quotes, backslash, angle brackets,
     * parentheses, control characters below 0x20 and DEL become CSS hex escapes followed by a
     * space that ends the escape. For example '"' (0x22) becomes \22 and a space, and '(' becomes
     * \28 and a space. The value must not be null.
     */
    private static String cssString(String value) {
        // The capacity is only an initial size; the builder grows when escapes make the result
        // longer.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '(' || c == ')'
                    || c < 0x20 || c == 0x7f) {
                sb.append('\\').append(Integer.toHexString(c)).append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the video layer: a black root, a centred spinner shown until the player is prepared,
     * and player_container, the container that holds the surface, mute button, countdown ring and
     * optional banner. player_container is not added to contentView here; onPrepared adds it once
     * the video size is known.
     */
    private void initViedo() {
        contentView.setBackgroundColor(Color.BLACK);
        contentView.bringToFront();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        player_view = new SurfaceView(getApplicationContext());
        holder = player_view.getHolder();
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        player_container = new FrameLayout(getApplicationContext());
        player_container.setBackgroundColor(Color.BLACK);
        // Clickable so that taps on the video layer are consumed there and never reach the WebView
        // loading underneath.
        player_container.setClickable(true);
        player_container.addView(player_view, layoutParams1);
        loadProgress = new ProgressBar(getApplicationContext());
        loadProgress.setIndeterminate(true);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ScreenUtils.dip2px(getApplicationContext(), 60), ScreenUtils.dip2px(getApplicationContext(), 60));
        layoutParams3.gravity = Gravity.CENTER;
        contentView.addView(loadProgress, layoutParams3);
        // A single MediaPlayer per activity. onCompletion releases it and onDestroy releases it
        // again inside a try block.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        final ImageView voiceView = new ImageView(getApplicationContext());
        voiceView.setBackground(ResFactory.getDrawableByAssets("tortelix_btn_voice", getApplicationContext()));
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reports the mute or unmute tracker with no once-only guard, so repeated
                // toggling reports repeatedly. setVolume exceptions are swallowed, for example
                // when the player has already been released.
                if (voiceMode == 1) {
                    ReportUtil.reprot(entity.report_video_mute);
                    try {
                        mediaPlayer.setVolume(0f, 0f);
                    } catch (Exception e) {
                    }
                    voiceView.setBackground(ResFactory.getDrawableByAssets("tortelix_btn_novoice", getApplicationContext()));
                    voiceMode = 0;
                } else {
                    ReportUtil.reprot(entity.report_video_unmute);
                    try {
                        mediaPlayer.setVolume(1f, 1f);
                    } catch (Exception e) {
                    }
                    voiceView.setBackground(ResFactory.getDrawableByAssets("tortelix_btn_voice", getApplicationContext()));
                    voiceMode = 1;
                }
            }
        });
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ScreenUtils.dip2px(getApplicationContext(), 35), ScreenUtils.dip2px(getApplicationContext(), 35));
        // The mute button is a 35 dp square with 4 dp margins in the top-right corner of the video
        // layer.
        layoutParams2.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams2.topMargin = ScreenUtils.dip2px(getApplicationContext(), 4);
        layoutParams2.rightMargin = ScreenUtils.dip2px(getApplicationContext(), 4);
        player_container.addView(voiceView, layoutParams2);
        // The countdown ring mirrors the mute button in the top-left corner; it gets its text and
        // duration in onPrepared.
        mCircleProgressBar = new CircleProgressBar(getApplicationContext());
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(ScreenUtils.dip2px(getApplicationContext(), 35), ScreenUtils.dip2px(getApplicationContext(), 35));
        layoutParams4.setMargins(ScreenUtils.dip2px(getApplicationContext(), 4), ScreenUtils.dip2px(getApplicationContext(), 4), 0, 0);
        layoutParams4.gravity = Gravity.TOP | Gravity.START;
        player_container.addView(mCircleProgressBar, layoutParams4);
        player_container.bringToFront();
        initVideoData();
    }

    /**
     * Wires the surface callback and the player listeners before prepareAsync, so no callback can
     * be missed. It then points the player at the cached proxy URL and starts preparing.
     */
    private void initVideoData() {
        // The display is attached in surfaceCreated, which can come before or after preparation
        // finishes.
        holder.addCallback(callback);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On error the spinner is hidden and the error tracker fires on every error.
                // Returning false makes MediaPlayer go on to call the OnCompletionListener, so a
                // failed video still ends by showing the web page and the close text.
                if (loadProgress != null && loadProgress.getVisibility() != View.GONE) {
                    loadProgress.setVisibility(View.GONE);
                }
                if (entity != null) {
                    ReportUtil.reprot(entity.report_video_error);
                }
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A width or height of 0 means there is no video track to show, so the caller is
                // told ACTION_FAILURE and the activity closes.
                int vWidth = mp.getVideoWidth();
                int vHeight = mp.getVideoHeight();
                if (vWidth == 0 || vHeight == 0) {
                    sendMessage("ACTION_FAILURE", "vodeo load fail!");
                    finish();
                    return;
                }
                // handleADSize fits the video's width and height into the screen's; the returned
                // pair is the surface size in pixels, width first.
                int[] wh = ScreenUtils.handleADSize(vWidth, vHeight, ScreenUtils.getScreenWidth(getApplicationContext()), ScreenUtils.getScreenHeight(getApplicationContext()));
                if (wh[0] == 0 || wh[1] == 0) {
                    sendMessage("ACTION_FAILURE", "vodeo load fail!");
                    finish();
                    return;
                }
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(wh[0], wh[1]);
                layoutParams1.gravity = Gravity.CENTER;
                player_view.setLayoutParams(layoutParams1);
                // Removing before adding stops a repeat prepare from adding a view that already
                // has a parent, which addView would reject.
                if (player_container.getParent() != null) {
                    contentView.removeView(player_container);
                }
                contentView.addView(player_container);
                loadProgress.setVisibility(View.GONE);
                // Used on resume: after seekTo finishes, playback is started again from the new
                // position.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        try {
                            mediaPlayer.start();
                            isPlaying = true;
                        } catch (Exception e) {
                        }
                    }
                });
                // Only a first start, at position 0, sets up the countdown, reports the play
                // tracker once, starts the position poll and broadcasts ACTION_PLAY. A resume
                // skips all of these.
                if (currentposition == 0) {
                    if (mCircleProgressBar != null) {
                        mCircleProgressBar.setProgressTextVisibility(CircleProgressBar.TextVisibility.Visible);
                        // video_duration is cast to int for the countdown; its unit is whatever
                        // CircleProgressBar expects.
                        mCircleProgressBar.setCountdownTime((int) entity.video_duration);
                    }
                    if (!entity.isReportPlay) {
                        entity.isReportPlay = true;
                        ReportUtil.reprot(entity.report_video_play);
                    }
                    startProgress();
                    sendMessage("ACTION_PLAY", null);
                }
                try {
                    // A saved position is restored before starting. start is also called right
                    // away, and the seek-complete listener calls it once more when the seek lands.
                    if (currentposition != 0) {
                        mediaPlayer.seekTo(currentposition);
                    }
                    mediaPlayer.start();
                    isPlaying = true;
                } catch (Exception e) {
                }
            }
        });
        // Ends the video stage: it reports completion once, reveals the preloaded page, frees the
        // player and its surface layer, broadcasts ACTION_COMPLATE and adds a close text. It also
        // counts the impression if no banner click already did.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!entity.isReportComplete) {
                    entity.isReportComplete = true;
                    ReportUtil.reprot(entity.report_video_complete);
                }
                // Clearing isPlaying stops the poll loop on its next tick and lets the back key
                // close the activity again.
                isPlaying = false;
                mWebViewHelper.setVisibility(View.VISIBLE);
                try {
                    // The player is released here, but the field keeps its reference; later calls
                    // on it go through try blocks that swallow the resulting exceptions.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
                // The video layer is removed 500 ms later. The null checks cover onDestroy running
                // first, since it nulls both fields.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentView != null && player_container != null) {
                            contentView.removeView(player_container);
                        }
                    }
                }, 500);
                sendMessage("ACTION_COMPLATE", null);
                // The close text is placed in the top-end corner over the revealed page; tapping
                // it broadcasts ACTION_CLOSE and finishes.
                TextView textView = new TextView(getApplicationContext());
                textView.setText("关闭广告");
                textView.setTextColor(Color.parseColor("#2f2f2f"));
                textView.setTextSize(12f);
                textView.setEnabled(true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                layoutParams.rightMargin = ScreenUtils.dip2px(getApplicationContext(), 4);
                layoutParams.topMargin = ScreenUtils.dip2px(getApplicationContext(), 4);
                contentView.addView(textView, layoutParams);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage("ACTION_CLOSE", null);
                        finish();
                    }
                });
                // The impression fires at most once, guarded by both the entity flag and the
                // static AdClickUtil flag. Nulling report_impress afterwards stops any later
                // reprot of this entity's impression from sending anything.
                if (entity.isAdIsShow() == false && !AdClickUtil.adshow) {
                    entity.setAdIsShow(true);
                    AdClickUtil.adshow = true;
                    ReportUtil.reprot(entity.report_impress);
                    entity.report_impress = null;
                }
            }
        });

        // The banner, and with it the click handler on the whole video layer, exists only when the
        // ad marks its video as clickable.
        if (entity.video_clickable) {
            videoBanner();
        }
        try {
            // Playback reads through the local caching proxy rather than from videopath directly.
            // reset returns the player to its idle state, which setDataSource requires.
            HttpProxyCacheServer proxy = VideoCached.getKSYProxy(getApplicationContext());
            String proxyUrl = proxy.getProxyUrl(videopath);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(proxyUrl);
        } catch (IOException e) {
            e.printStackTrace();
            sendMessage("ACTION_FAILURE", "video load fail!");
            finish();
        }
        try {
            // prepareAsync returns at once; the result arrives later through onPrepared or
            // onError. Any exception here is ignored.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    /**
     * Only surface creation matters here: it hands the new surface to the player. Changes and
     * destruction are ignored.
     */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Starts a poll that runs every 500 ms, recording the playback position and passing it to
     * checkPlayPosition. The loop ends by itself when the video is paused or not playing, or when
     * the activity is finishing, and onResume starts a new one after a pause. For example, the
     * tick at about 5 s might read 5230 ms and fire a 5-second tracker.
     */
    private void startProgress() {
        if (contentView == null) {
            return;
        }
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While paused, the runnable returns without re-posting itself, so no second loop
                // builds up when onResume starts a new one.
                if (pause) {
                    return;
                }
                if (isPlaying) {
                    if (mediaPlayer != null) {
                        try {
                            currentposition = mediaPlayer.getCurrentPosition();
                            checkPlayPosition(currentposition);
                        } catch (Exception e) {
                        }
                    }
                    // Only a still-playing video re-posts the runnable. Once onCompletion clears
                    // isPlaying, the next tick ends the loop for good.
                    if (contentView != null && !isFinishing()) {
                        contentView.postDelayed(this, 500);
                    }
                }
            }
        }, 500);
    }

    /**
     * Fires percentage trackers whose time in seconds has been passed. A fired entry is marked by
     * setting its second to -1, so the second > 0 test skips it from then on. The break allows at
     * most one tracker per call. For example, with thresholds of 3 s and 5 s and a first reading
     * of 5200 ms, the 3 s tracker fires now and the 5 s one on the next tick, 500 ms later. The
     * list must not be null.
     */
    private void checkPlayPosition(int position) {
        if (entity == null) {
            return;
        }
        if (entity.report_video_play_percentage.size() > 0) {
            for (int i = 0; i < entity.report_video_play_percentage.size(); i++) {
                VideoPlayPercentageEntity videoPlayPercentageEntity = entity.report_video_play_percentage.get(i);
                if (videoPlayPercentageEntity.second > 0 && position > videoPlayPercentageEntity.second * 1000) {
                    ReportUtil.reprot(videoPlayPercentageEntity.urls);
                    entity.report_video_play_percentage.get(i).second = -1;
                    break;
                }
            }
        }
    }

    /**
     * Builds the web-mode title bar: a back arrow, a one-line title that ends with an ellipsis, a
     * grey divider and a 2 px progress line. The progress line is aligned to the bottom like the
     * divider, so it is drawn over it.
     */
    private void initTitle(final RelativeLayout titleView) {
        ImageView ivback = new ImageView(getApplicationContext());
        // The title text is laid out with RIGHT_OF this id, so the back button must have it.
        ivback.setId(Constant.showTitleId);
        ivback.setImageDrawable(AssetsUtil.getInstance(this).getDrawable("tortelix_btn_back.png"));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(this, 38), ScreenUtils.dip2px(this, 38));
        int padding = ScreenUtils.dip2px(this, 10);
        // These margins, like the title's 60 right margin and the 10 top margin below, are raw
        // pixels, unlike the dip2px sizes next to them.
        layoutParams2.setMargins(30, 0, 20, 0);
        ivback.setPadding(padding, padding, padding, padding);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.addView(ivback, layoutParams2);
        // Back from the title bar only finishes; unlike the video-mode close paths, it sends no
        // broadcast.
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = new TextView(getApplicationContext());
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxLines(1);
        tvTitle.setTextSize(18);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, Constant.showTitleId);

        textParams.setMargins(0, 0, 60, 0);
        titleView.addView(tvTitle, textParams);

        View vLine = new View(getApplicationContext());
        vLine.setBackgroundColor(Color.argb(255, 222, 220, 220));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        titleView.addView(vLine, lineParams);

        mProgressBar = new NumberProgressBar(getApplicationContext());
        RelativeLayout.LayoutParams mProgressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        mProgressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleView.addView(mProgressBar, mProgressBarParams);
    }

    /**
     * Adds a white banner at the bottom of the video layer with the ad logo, a title, a fixed
     * 4-of-5 star rating, the random rating count and an action button. It also makes a tap
     * anywhere on the video layer count as an ad click. The banner height is a quarter of the
     * screen width; on a screen 1080 px wide that is 270 px.
     */
    private void videoBanner() {
        final AdRelativeLayout bannerLayout = new AdRelativeLayout(getApplicationContext());
        bannerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenWidth(this) * 0.25)
        );
        layoutParams1.gravity = Gravity.BOTTOM;
        player_container.addView(bannerLayout, layoutParams1);


        ImageView adLogo = new ImageView(getApplicationContext());
        adLogo.setId(logoId);
        RelativeLayout.LayoutParams RLLayoutParams1 = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(this, 65), ScreenUtils.dip2px(this, 65));
        RLLayoutParams1.setMargins(ScreenUtils.dip2px(this, 10), ScreenUtils.dip2px(this, 13), ScreenUtils.dip2px(this, 10), ScreenUtils.dip2px(this, 13));
        // The logo prefers mob_adlogo and falls back to icon_src, the reverse of the template's
        // icon choice.
        final String adlogo = TextUtils.isEmpty(entity.mob_adlogo) ? entity.icon_src : entity.mob_adlogo;
        ImageLoader.getInstance().loadImage(adlogo, adLogo, true, null);
        bannerLayout.addView(adLogo, RLLayoutParams1);

        TextView title = new TextView(getApplicationContext());
        title.setId(titleId);
        RelativeLayout.LayoutParams RLLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setSingleLine(true);
        RLLayoutParams2.addRule(RelativeLayout.RIGHT_OF, adLogo.getId());
        RLLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, adLogo.getId());
        // RelativeLayout resolves rules by id at layout time, so this can point at the button
        // before the button is added. The title then stops at the button's left edge, and long
        // text ends with an ellipsis.
        RLLayoutParams2.addRule(RelativeLayout.LEFT_OF, btnId);
        title.setEllipsize(TextUtils.TruncateAt.END);
        bannerLayout.addView(title, RLLayoutParams2);
        title.setTextColor(Color.parseColor("#2A2A2A"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        final String titleText = TextUtils.isEmpty(entity.title) ? entity.description : entity.title;
        title.setText(titleText);

        // The platform's small rating bar style is looked up by name and passed as the default
        // style attribute.
        int styleId = Resources.getSystem().getIdentifier("ratingBarStyleSmall", "attr", "android");
        RatingBar starrb = new RatingBar(getApplicationContext(), null, styleId);
        RelativeLayout.LayoutParams RLLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(this, 20));
        starrb.setId(starId);
        starrb.setNumStars(5);
        starrb.setRating((float) 4);
        starrb.setIsIndicator(true);
        // The cast assumes the style's progress drawable is a LayerDrawable. Layer 2 is the
        // filled-star layer of the standard rating drawable, and it is tinted yellow.
        LayerDrawable stars = (LayerDrawable) starrb.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        RLLayoutParams5.addRule(RelativeLayout.RIGHT_OF, adLogo.getId());
        RLLayoutParams5.addRule(RelativeLayout.BELOW, title.getId());
        RLLayoutParams5.setMargins(0, 10, 0, 0);
        bannerLayout.addView(starrb, RLLayoutParams5);

        TextView info = new TextView(getApplicationContext());
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        info.setTextColor(Color.parseColor("#929292"));
        RelativeLayout.LayoutParams RLLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RLLayoutParams6.addRule(RelativeLayout.RIGHT_OF, adLogo.getId());
        RLLayoutParams6.addRule(RelativeLayout.BELOW, starrb.getId());
        bannerLayout.addView(info, RLLayoutParams6);
        // Shows the same random score that initData put into the template, so the banner and the
        // page match.
        info.setText(String.format(Locale.US, "%d个评分", entity.score));

        TextView button = new TextView(getApplicationContext());
        button.setId(btnId);
        button.setBackgroundDrawable(ResFactory.getDrawableByAssets("btn_download_bg_sdk", this));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Uses the same label rule as the template: the entity's button_text, or a default chosen
        // by interaction_type == 2.
        final String buttonText = TextUtils.isEmpty(entity.button_text) ? (entity.interaction_type == Constant.INTERACTION_TYPE_DOWNLOAD ? "立即下载" : "查看详情") : entity.button_text;
        button.setText(buttonText);
        RelativeLayout.LayoutParams RLLayoutParams7 = new RelativeLayout.LayoutParams(
                ScreenUtils.dip2px(this, 100), ScreenUtils.dip2px(this, 40));
        RLLayoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RLLayoutParams7.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerLayout.addView(button, RLLayoutParams7);
        // The listener sits on the whole clickable video layer, but the touch coordinates come
        // from the banner, which is an AdRelativeLayout that records down and up positions.
        player_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == Constant.TYPE_MEDIA) {
                    // A click can come before the video finishes, so the impression is counted
                    // here first, with the same once-only guard used in onCompletion.
                    if (entity.isAdIsShow() == false && !AdClickUtil.adshow) {
                        entity.setAdIsShow(true);
                        AdClickUtil.adshow = true;
                        ReportUtil.reprot(entity.report_impress);
                        entity.report_impress = null;
                    }
                    sendMessage("ACTION_CLICK", null);
                    AdClickUtil.onAdClick(getApplicationContext(), entity, bannerLayout.getDown_x(),
                            bannerLayout.getDown_y(), bannerLayout.getUp_x(),
                            bannerLayout.getUp_y());
                }
            }
        });
    }

    /**
     * Sends an implicit broadcast whose action is the given name, adding the text under "MSG" only
     * when it is not null. Listeners must register for these exact action strings, including the
     * ACTION_COMPLATE spelling.
     */
    private void sendMessage(String action, String message) {
        Intent intent = new Intent(action);
        if (message != null) {
            intent.putExtra("MSG", message);
        }
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (type == Constant.TYPE_MEDIA && keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPlaying) {
                return true;
            }
            sendMessage("ACTION_CLOSE", null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (ifRefresh) {
            url = getIntent().getStringExtra("URL");
            // The URL extra is loaded directly here, with no check for "http" as initData does.
            mWebViewHelper.loadUrl(url);
            ifRefresh = false;
        } else if (delayRefresh) {
            mWebViewHelper.reload();
            delayRefresh = false;
        }
        if (pause) {
            pause = false;
            try {
                if (mediaPlayer != null && !isPlaying) {
                    mediaPlayer.start();
                    isPlaying = true;
                    ReportUtil.reprot(entity.report_video_continue);
                    // Nulling the tracker URL after reporting means later resumes report nothing.
                    entity.report_video_continue = null;
                    startProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mCircleProgressBar != null && !mCircleProgressBar.isAnimRunning()) {
            mCircleProgressBar.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mCircleProgressBar != null && mCircleProgressBar.isAnimRunning()) {
                mCircleProgressBar.onPause();
            }
            if (mediaPlayer != null && isPlaying) {
                pause = true;
                mediaPlayer.pause();
                ReportUtil.reprot(entity.report_video_pause);
                entity.report_video_pause = null;
                isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        if (mDownloadListener != null) {
            mDownloadListener = null;
        }
        if (mWebChromeClient != null) {
            mWebChromeClient = null;
        }
        if (mWebViewClient != null) {
            mWebViewClient = null;
        }
        if (mWebViewHelper != null) {
            mWebViewHelper.destory();
            mWebViewHelper = null;
        }
        if (holder != null) {
            // Detaching the callback first stops a surface event from reaching the player while it
            // is being released.
            holder.removeCallback(callback);
            holder = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (mCircleProgressBar != null) {
            mCircleProgressBar.onDestory();
            mCircleProgressBar = null;
        }
        if (mProgressBar != null) {
            mProgressBar = null;
        }
        if (mediaPlayer != null) {
            try {
                // Stop and display detach apply only to a playing player; reset and release always
                // run. Exceptions, such as those from a player already released in onCompletion,
                // are swallowed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.setDisplay(null);
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
        entity = null;
        if (player_container != null) {
            player_container.removeAllViews();
            player_container = null;
        }
        if (contentView != null) {
            contentView.removeAllViews();
            contentView = null;
        }
        // Shuts down the proxy server that VideoCached.getKSYProxy returns, which initVideoData
        // used for streaming; web mode shuts it down too.
        HttpProxyCacheServer proxy = VideoCached.getKSYProxy(getApplicationContext());
        if (proxy != null)
            proxy.shutdown();
        super.onDestroy();
    }

    /**
     * Inline HTML for video-mode ads that carry no html_snippet. It holds the placeholders
     * IMAGE_URL and ICON_URL inside CSS url("") values, and APP_NAME, SCORE, BUTTON_TXT and
     * CLICK_URL in text and hrefs, all of which initData replaces by exact name. Tapping the info
     * panel calls openUrl, which navigates to the button's href; in video mode that navigation is
     * caught by shouldOverrideUrlLoading and handled as an ad click. A landscape media query and
     * an orientationchange handler rotate the page to keep a portrait layout.
     */
    private static final String HTML5_TEMPLATE = "<!Doctype html>\n" +
            "<html class=\"init\">\n" +
            "\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <meta id=\"viewport\" name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">\n" +
            "    <meta name=\"msapplication-tap-highlight\" content=\"no\">\n" +
            "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n" +
            "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">\n" +
            "    <title>竖屏单图 浮层按钮</title>\n" +
            "    <style>\n" +
            "        * {\n" +
            "            margin: 0;\n" +
            "            padding: 0;\n" +
            "            box-sizing: border-box;\n" +
            "            font-size: 18px;\n" +
            "        }\n" +
            "        \n" +
            "        html {\n" +
            "            width: 100%;\n" +
            "            height: 100%;\n" +
            "        }\n" +
            "        \n" +
            "        body {\n" +
            "            width: 100%;\n" +
            "            height: 100%;\n" +
            "            background-color: #fff;\n" +
            "        }\n" +
            "        \n" +
            "        #container {\n" +
            "            position: relative;\n" +
            "            width: 100%;\n" +
            "            height: 100%;\n" +
            "            background-image: url(\"IMAGE_URL\");\n" +
            "            background-size: 100% auto;\n" +
            "            background-position: center;\n" +
            "            background-repeat: no-repeat;\n" +
            "        }\n" +
            "        \n" +
            "        #contentWrapper {\n" +
            "            height: 49%;\n" +
            "            display: table-cell;\n" +
            "            vertical-align: middle;\n" +
            "            position: fixed;\n" +
            "            top: 0;\n" +
            "            right: 0;\n" +
            "            bottom: 0;\n" +
            "            left: 0;\n" +
            "            width: 100%;\n" +
            "            margin: auto;\n" +
            "            overflow: hidden;\n" +
            "            background-color: rgba(255, 255, 255, 0.9);\n" +
            "        }\n" +
            "        \n" +
            "        #contentInfo {\n" +
            "            position: fixed;\n" +
            "            width: 100%;\n" +
            "            height: 63vw;\n" +
            "            top: 0;\n" +
            "            bottom: 0;\n" +
            "            left: 0;\n" +
            "            right: 0;\n" +
            "            margin: auto;\n" +
            "        }\n" +
            "        \n" +
            "        #contentMain {\n" +
            "            padding-top: 4.86vw;\n" +
            "            font-size: 3vw;\n" +
            "            width: 100%;\n" +
            "            color: #666;\n" +
            "            text-align: center;\n" +
            "        }\n" +
            "        \n" +
            "        #btn {\n" +
            "            color: #666;\n" +
            "            text-align: center;\n" +
            "            padding-top: 2%;\n" +
            "        }\n" +
            "        \n" +
            "        #btn a {\n" +
            "            background: #00A2FF;\n" +
            "            padding: 3vw 9.8vw;\n" +
            "            border-radius: 13.89vw;\n" +
            "            font-size: 4.33vw;\n" +
            "            color: #fff;\n" +
            "            font-weight: bold;\n" +
            "            width: 46vw;\n" +
            "            display: block;\n" +
            "            margin: 0 auto;\n" +
            "        }\n" +
            "        \n" +
            "        #btn a:nth-child(1) {\n" +
            "            animation: move 3s 0s infinite;\n" +
            "            -webkit-animation: move 3s 0s infinite;\n" +
            "            transform-origin: bottom;\n" +
            "            -webkit-transform-origin: bottom;\n" +
            "        }\n" +
            "        \n" +
            "        #btn a:last-child {\n" +
            "            background: none;\n" +
            "            color: #666;\n" +
            "        }\n" +
            "        \n" +
            "        #icon {\n" +
            "            width: 20.8vw;\n" +
            "            height: 20.8vw;\n" +
            "            border-radius: 2vw;\n" +
            "            background-size: 100% auto;\n" +
            "            margin: 0 auto;\n" +
            "            display: block;\n" +
            "            background-image: url(\"ICON_URL\");\n" +
            "            background-repeat: no-repeat;\n" +
            "        }\n" +
            "        \n" +
            "        #appName {\n" +
            "            font-weight: bold;\n" +
            "            font-size: 5.55vw;\n" +
            "        }\n" +
            "        \n" +
            "        #title {\n" +
            "            color: #666;\n" +
            "            padding-top: 1vw;\n" +
            "            font-size: 4.33vw;\n" +
            "            word-break: break-all;\n" +
            "            word-wrap: break-word;\n" +
            "            transform: matrix(.65, 0, 0, .65, 0, 0);\n" +
            "        }\n" +
            "        \n" +
            "        a {\n" +
            "            text-decoration: none;\n" +
            "        }\n" +
            "        \n" +
            "        @keyframes move {\n" +
            "            0%,\n" +
            "            65% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "            70% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            75% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            80% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            85% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            90% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            95% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            100% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        @-webkit-keyframes move {\n" +
            "            0%,\n" +
            "            65% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "            70% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            75% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            80% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            85% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            90% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            95% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            100% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        @media screen and (orientation: landscape) {\n" +
            "            .init {\n" +
            "                transform: rotate(-90deg);\n" +
            "                transform-origin: left top;\n" +
            "                width: 100vh;\n" +
            "                height: 100vw;\n" +
            "                overflow-x: hidden;\n" +
            "                position: absolute;\n" +
            "                top: 100%;\n" +
            "                left: 0;\n" +
            "            }\n" +
            "            #contentWrapper {\n" +
            "                height: 51%;\n" +
            "            }\n" +
            "            #contentInfo {\n" +
            "                position: fixed;\n" +
            "                width: 100%;\n" +
            "                height: 45vw;\n" +
            "                top: 0;\n" +
            "                bottom: 0;\n" +
            "                left: 0;\n" +
            "                right: 0;\n" +
            "                margin: auto;\n" +
            "            }\n" +
            "            #contentMain {\n" +
            "                padding-top: 4.86vh;\n" +
            "                font-size: 3vh;\n" +
            "            }\n" +
            "            #btn a {\n" +
            "                padding: 3vh 5.8vh;\n" +
            "                border-radius: 13.89vh;\n" +
            "                font-size: 2.33vw;\n" +
            "                width: 23vw;\n" +
            "            }\n" +
            "            #icon {\n" +
            "                width: 20.8vh;\n" +
            "                height: 20.8vh;\n" +
            "                border-radius: 2vh;\n" +
            "                margin: 0 auto;\n" +
            "            }\n" +
            "            #appName {\n" +
            "                font-weight: bold;\n" +
            "                font-size: 5.55vh;\n" +
            "            }\n" +
            "            #title {\n" +
            "                padding-top: 1vh;\n" +
            "                font-size: 4.33vh;\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        #title i {\n" +
            "            display: block;\n" +
            "            font-style: normal;\n" +
            "            font-size: 24px;\n" +
            "            margin-top: 8px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span {\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid rgb(255, 238, 0);\n" +
            "            border-right: 20px solid transparent;\n" +
            "            transform: rotate(36deg);\n" +
            "            position: relative;\n" +
            "            display: inline-block;\n" +
            "        }\n" +
            "        \n" +
            "        #title span::after {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid rgb(255, 238, 0);\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(74deg);\n" +
            "            left: -19px;\n" +
            "            top: -15px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span::before {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid rgb(255, 238, 0);\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(290deg);\n" +
            "            left: -21px;\n" +
            "            top: 0px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span:nth-child(5) {\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid #a7a7a7;\n" +
            "            border-right: 20px solid transparent;\n" +
            "            transform: rotate(36deg);\n" +
            "            position: relative;\n" +
            "            display: inline-block;\n" +
            "        }\n" +
            "        \n" +
            "        #title span:nth-child(5)::after {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid #a7a7a7;\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(74deg);\n" +
            "            left: -19px;\n" +
            "            top: -15px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span:nth-child(5)::before {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid #a7a7a7;\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(290deg);\n" +
            "            left: -21px;\n" +
            "            top: 0px;\n" +
            "        }\n" +
            "    </style>\n" +
            "</head>\n" +
            "\n" +
            "<body>\n" +
            "    <a href=\"CLICK_URL\">\n" +
            "        <div id=\"container\"></div>\n" +
            "    </a >\n" +
            "    <div id=\"contentWrapper\" onclick=\"openUrl()\">\n" +
            "        <div id=\"contentInfo\">\n" +
            "            <div id=\"icon\"></div>\n" +
            "            <div id=\"contentMain\">\n" +
            "                <div id=\"appName\">APP_NAME</div>\n" +
            "                <div></div>\n" +
            "                <div id=\"title\">\n" +
            "                    <span></span><span></span><span></span><span></span><span></span>\n" +
            "                    <i id=\"num\">SCORE</i>\n" +
            "                </div>\n" +
            "            </div>\n" +
            "            <div id=\"btn\">\n" +
            "                <a href=\"CLICK_URL\">BUTTON_TXT</a >\n" +
            "                <a href=\"\"></a >\n" +
            "            </div>\n" +
            "        </div>\n" +
            "    </div>\n" +
            "    <script>\n" +
            "        function openUrl() {\n" +
            "            window.location.href = document.querySelector(\"#btn a\").getAttribute(\"href\");\n" +
            "        }\n" +
            "        const html = document.documentElement;\n" +
            "\n" +
            "        function onOrientationChange() {\n" +
            "            const orientation = window.orientation;\n" +
            "            if (orientation === 0) {\n" +
            "                html.style.cssText = \"width:100%;height:100%\";\n" +
            "            } else if (orientation === 90) {\n" +
            "                html.style.cssText = \"\";\n" +
            "            } else if (orientation === -90) {\n" +
            "                Object.assign(html.style, {\n" +
            "                    transform: \"rotate(90deg)\",\n" +
            "                    transformOrigin: \"left top\",\n" +
            "                    width: \"100vh\",\n" +
            "                    height: \"100vw\",\n" +
            "                    overflowX: \"hidden\",\n" +
            "                    position: \"absolute\",\n" +
            "                    top: \"0\",\n" +
            "                    left: \"100%\"\n" +
            "                });\n" +
            "            }\n" +
            "        }\n" +
            "        window.addEventListener(\"orientationchange\", onOrientationChange);\n" +
            "    </script>\n" +
            "</body>\n" +
            "\n" +
            "</html>";
}
