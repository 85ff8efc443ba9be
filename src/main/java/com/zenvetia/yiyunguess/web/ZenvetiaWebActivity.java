/*
 * Hosts a web page in a WebView inside a payment-capable activity. It reads a start URL and an
 * optional title from the launching Intent, sets up the WebView with JavaScript, a "JSBridge"
 * interface and its own view and chrome clients, then loads the page. Page script calls back
 * through the WebCallback methods to set the title, the share data and the share button's
 * visibility, or to close the page. The share dialog turns the stored share data into a WeChat
 * share and reports statistics. Back steps through WebView history before finishing with an
 * "isLoadFinished" result, and lifecycle hooks call optional page-side appear and disappear
 * functions.
 */
package com.zenvetia.yiyunguess.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvetia.calligraphy.base.AppGlobals;
import com.zenvetia.calligraphy.base.BaseBottomDialog;
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean;
import com.zenvetia.calligraphy.ui.ZenvetiaWebShareDialog;
import com.zenvetia.calligraphy.ui.ShareChannel;
import com.zenvetia.calligraphy.utils.AndroidUtils;
import com.zenvetia.calligraphy.utils.ToastUtils;
import com.zenvetia.calligraphy.utils.CommonUtils;
import com.zenvetia.calligraphy.utils.WeChatHelper;
import com.zenvetia.calligraphy.utils.pay.BasePayActivity;
import com.zenvetia.calligraphy.utils.StatisticsHelper;
import com.zenvetia.yiyunguess.app_yiyun_native.R;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registered under a router path, so other modules can open it by that path rather than by class.
 */
@Route(path = "/app/ZenvetiaWebActivity")
public class ZenvetiaWebActivity extends BasePayActivity implements WebCallback {
    private Context context;
    private WebView.HitTestResult hitTestResult;
    private String longPressUrl;
    /**
     * Written only by the long-press listener, which clears the list before adding, so it holds at
     * most one image URL.
     */
    private final ArrayList<String> pendingUrls = new ArrayList<>();
    private boolean flag = false;

    private ProgressBar progressBar;
    private TextView closeButton, titleView;
    protected WebView webView;
    private View shareButton;
    /**
     * Set true by onPageFinished and never reset here, then returned to the caller as the
     * "isLoadFinished" extra.
     */
    private boolean loadFinished;
    /**
     * Taken from the Intent "url" extra; isOwnPage also uses its host as the reference host.
     */
    protected String initUrl;
    /**
     * Holds the URL of the most recent onPageStarted call; getPageUrl returns it.
     */
    private String pageUrl;

    private JsBridge jsBridge;
    private String callbackData;
    /**
     * Stays null until page script supplies it through setShareData; shareWebPage does nothing
     * while it is null.
     */
    private JSONObject shareData;
    /**
     * The WebView's pending file-chooser callback. onActivityResult clears it after delivering a
     * result, so each chooser request is answered once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Defaults to the app name; readIntentExtras replaces it when the Intent carries a non-empty
     * title.
     */
    private String title = AndroidUtils.getAppName(AppGlobals.INSTANCE.getApp());
    /**
     * Built once per activity. Each item click hands the share to WebShareUtils, then reports a
     * statistic for WeChat friends or timeline; other channels share without a report.
     */
    private ZenvetiaWebShareDialog shareDialog = ZenvetiaWebShareDialog.Companion.create(new ZenvetiaWebShareDialog.ShareListener() {
        @Override
        public void onItemClick(@NonNull ShareChannel channel, @Nullable ZenvetiaShareWrapBean shareBean, @Nullable BaseBottomDialog dialog) {
            WebShareUtils.INSTANCE.sharePageToWeChat(ZenvetiaWebActivity.this, channel, shareBean, dialog, null);
            if (channel == ShareChannel.WX_FRIENDS) {
                trackWeChatFriends();
            } else if (channel == ShareChannel.WX_TIMELINE) {
                trackWeChatTimeline();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDialogReady() {
        }
    });


    /**
     * Shared by the toolbar back button and the system back key. While the WebView has history it
     * only goes back one page; otherwise it finishes with RESULT_OK and the loadFinished flag.
     */
    private void exitPage() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isLoadFinished", loadFinished);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets the same result as exitPage but ignores WebView history, so the close button leaves the
     * page at once.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isLoadFinished", loadFinished);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps the JSON keys pic, title, content and webpageUrl onto the bean. optString turns a
     * missing key into an empty string instead of throwing.
     */
    private void shareWebPage() {
        if(shareData == null) return;
        ZenvetiaShareWrapBean shareBean = new ZenvetiaShareWrapBean(shareData.optString("pic"),
                0,
                shareData.optString("title"),
                shareData.optString("content"),
                shareData.optString("webpageUrl"));
        shareDialog.show(getSupportFragmentManager(), shareBean);
    }

    // Replaces the context held by the system GestureBoostManager so it no longer references this activity
    private void fixGestureBoostContext(Context context) {
        // Leaves early when the helper reports no support, so the reflection below runs only where
        // that system class is expected.
        if (!GestureBoostHelper.isSupported()) {
            return;
        }
        try {
            Class<?> gestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field field = gestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
            field.setAccessible(true);
            Field contextField = gestureBoostManagerClass.getDeclaredField("mContext");
            contextField.setAccessible(true);
            // Reads a static field, hence the null receiver; the context is replaced only when an
            // instance already exists.
            Object gestureBoostManager = field.get(null);
            if (gestureBoostManager != null) {
                contextField.set(gestureBoostManager, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the default user agent as a prefix; if getCurrentVersion returns 2.0, the suffix added
     * is " zenvetia 2.0-android".
     */
    private void appendUserAgent() {
        String originUserAgent = webView.getSettings().getUserAgentString();
        String zenvetiaUA = " zenvetia " + CommonUtils.getCurrentVersion() + "-android";
        webView.getSettings().setUserAgentString(originUserAgent + zenvetiaUA);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no Intent, initUrl stays null and the default title is kept.
        if (null == intent) return;
        initUrl = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            // The assignment inside the call stores the title in the field and also shows it in
            // the toolbar.
            setTitleText(this.title = title);
        }
    }


    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        jsBridge = new JsBridge(this, webView);
        // Exposes the bridge to page script under the name "JSBridge". The bridge receives this
        // activity as its WebCallback.
        webView.addJavascriptInterface(jsBridge, "JSBridge");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading any URL that starts with "mobile",
                // and nothing else is done with it.
                if (url != null && url.startsWith("mobile")) {
                    return true;
                }

                // weixin: links are handed to the system instead of being loaded in the WebView.
                if (handleWeixinUrl(url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels on every SSL error, so a page with a certificate problem does not load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                loadFinished = true;
                // The close button appears only when there is history to skip; without history,
                // back already finishes the activity.
                if (webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource only when the origin's host matches the start
                // URL's host; any other origin is denied.
                if (isOwnPage(request.getOrigin().toString())) request.grant(request.getResources());
                else request.deny();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears for any lower value, so a new navigation
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title passed in the Intent always wins; the page's own title is used only when
                // none was given.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    setTitleText(title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer this callback later, which
                // onActivityResult does.
                ZenvetiaWebActivity.this.filePathCallback = filePathCallback;
                ZenvetiaWebActivity.this.openFileChooser();
                return true;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (webView == null) return false;
                hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                // Only image hits and image links are handled; any other long press returns false.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longPressUrl = hitTestResult.getExtra();
                    pendingUrls.clear();
                    pendingUrls.add(longPressUrl);
                    try {
                        // The URL constructor is used only as a well-formedness check; a malformed
                        // URL is logged and the press is not consumed.
                        new URL(longPressUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // The press is consumed only for URLs shorter than 1024 characters; longer
                    // ones fall through to default handling.
                    return longPressUrl.length() < 1024;
                }
                return false;
            }
        });
    }

    /**
     * Returns true for every weixin: URL, whatever the outcome, so the WebView never tries to load
     * one. It shows a toast when WeChat is missing or no app resolves the intent, and returns
     * false for empty or other URLs.
     */
    private boolean handleWeixinUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("weixin://")) {
            if (!WeChatHelper.isWeChatInstalled(context)) {
                ToastUtils.show(context, "抱歉，您未安装微信，无法打开微信");
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                ToastUtils.show(context, "手机没有应用支持此类型操作!");
                return true;
            } else {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    private void onBackClick(View view) {
        exitPage();
    }

    private void onCloseClick(View view) {
        finishWithResult();
    }

    private void onShareClick(View view) {
        AndroidUtils.Companion.hideSoftInput(view);
        shareWebPage();
        trackShareClick();
    }

    private void loadPage(final String url, boolean forcePayType) {
        // showLoading runs right after loadUrl; onPageFinished pairs it with hideLoading.
        webView.loadUrl(url);
        showLoading();
    }

    private void openFileChooser() {
        // Asks for any openable content of any MIME type. Request code 273 is the value
        // onActivityResult checks.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), 273);
        } catch (Exception e) {
            ToastUtils.show(this, "打开文件选择器失败");
        }
    }

    @Override
    public void setShareConfig(JSONObject object) {
        // Reads the "share" key, defaulting to 0, and reports its value. Only 1 shows the button;
        // any other value makes it INVISIBLE, so it keeps its place in the toolbar.
        if (object == null) return;
        int show = object.optInt("share", 0);
        StatisticsHelper.INSTANCE.reportEntity("1000", "5100", show + "");
        if (show == 1) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void callJsBridge(JSONObject object, String callback, String method) {
        // Forwards to onJsBridgeCall, which does nothing in this class, so subclasses decide how
        // bridge calls are handled.
        onJsBridgeCall(object, callback, method);
    }

    @Override
    public void setCallbackData(String callbackData) {
        this.callbackData = callbackData;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing toolbar view is logged rather than thrown, so closeButton or titleView may
        // stay null; setTitleText and hideCloseButton check for that.
        try {
            findViewById(R.id.toolbar_web_iv_back).setOnClickListener(this::onBackClick);
            closeButton = findViewById(R.id.toolbar_web_iv_close);
            closeButton.setOnClickListener(this::onCloseClick);
            titleView = findViewById(R.id.toolbar_web_tv_title);
            shareButton = findViewById(R.id.toolbar_web_iv_share_button);
            shareButton.setOnClickListener(this::onShareClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(int what, int arg1, String arg2) {
    }


    @Override
    protected void onPayResult(Context context, Intent intent) {
        // A null Intent sends nothing to the page. Otherwise the "bundleData" flag picks
        // "paysuccess" or "payfail", and "bundleDataExt1" is passed through unchanged.
        if (intent != null) {
            boolean success = intent.getBooleanExtra("bundleData", false);
            String out = intent.getStringExtra("bundleDataExt1");
            if (success) {
                JsBridge.sendPayResult(webView, out, "paysuccess");
            } else {
                JsBridge.sendPayResult(webView, out, "payfail");
            }
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273 && filePathCallback != null) {
            // Cancelling, or returning no data, delivers null, which tells the WebView the chooser
            // ended without a file.
            Uri chosen = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(chosen == null ? null : new Uri[]{chosen});
            filePathCallback = null;
        }
    }

    @Override
    public void setTitleText(String title) {
        if (titleView != null && title != null) titleView.setText(title);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_web;
    }

    @Override
    public void setShareData(JSONObject shareData) {
        this.shareData = shareData;
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public boolean isOwnPage(String url) {
        return url == null || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(initUrl).getHost());
    }

    @Override
    public void setShareVisible(boolean visible) {
        // Posted to the UI thread because bridge calls from page script may arrive off the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void hideBackButton() {
        findViewById(R.id.toolbar_web_iv_back).setVisibility(View.GONE);
    }

    @Override
    public void hideCloseButton() {
        if (closeButton != null) closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onShareRequested() {
        // Posted to the WebView's queue so the dialog is shown from the UI thread.
        webView.post(this::shareWebPage);
    }

    /**
     * Empty hook; subclasses override it to handle callJsBridge requests.
     */
    public void onJsBridgeCall(JSONObject object, String callback, String method) {

    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // If inflation fails, webView stays null below and the activity finishes right after
            // the base onCreate.
            setContentView(R.layout.activity_web);
        } catch (Exception ignored) {

        }
        context = this;
        // webView and progressBar are looked up before super.onCreate, which also runs initViews.
        webView = findViewById(R.id.activity_web_webview);
        progressBar = findViewById(R.id.activity_web_progressbar);
        super.onCreate(savedInstanceState);
        if (webView == null) {
            finish();
            return;
        }
        // Turns on hardware acceleration for the whole window, which the WebView draws into.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Order matters: the extras supply initUrl, the user agent must be set before the first
        // request, and the clients and bridge must be in place before loadPage starts loading.
        readIntentExtras();
        appendUserAgent();
        configureWebView();
        loadPage(initUrl, true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView == null) return;
        // Each resume calls JSBridgeOnPageAppear if the page defined it. The typeof guard avoids a
        // script error when it is missing.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:typeof JSBridgeOnPageAppear === 'function' " +
                            "&& JSBridgeOnPageAppear()");
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView == null) return;
        // Mirrors onResume: on each stop the page's JSBridgeOnPageDisappear runs, if it is
        // defined.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:typeof JSBridgeOnPageDisappear === 'function' " +
                            "&& JSBridgeOnPageDisappear()");
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Points the system manager at the application context before the WebView is destroyed, so
        // it no longer holds this activity.
        fixGestureBoostContext(this.getApplicationContext());
        if (webView != null) webView.destroy();
    }

    /**
     * The three tracking methods are protected so subclasses can change what is reported for a
     * share click and for each WeChat channel.
     */
    protected void trackShareClick() {
        StatisticsHelper.INSTANCE.reportEntity("1001", "5100");
    }

    protected void trackWeChatTimeline() {
        StatisticsHelper.INSTANCE.reportEntity("1003", "5100");
    }

    protected void trackWeChatFriends() {
        StatisticsHelper.INSTANCE.reportEntity("1002", "5100");
    }
}
