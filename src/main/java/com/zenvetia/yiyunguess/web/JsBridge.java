package com.zenvetia.yiyunguess.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's window.JSBridge. The page calls it on WebView's own thread, so each call is handed
 * to the screen on the main thread; JSON arguments arrive as text.
 */
public class JsBridge {
    private final WebCallback callback;
    private final WebView webView;

    public JsBridge(WebCallback callback, WebView webView) {
        this.callback = callback;
        this.webView = webView;
    }

    /** Answers the page's pay: runs the page's function [out] with "paysuccess" or "payfail". */
    public static void sendPayResult(WebView webView, String out, String status) {
        if (webView == null || out == null || out.isEmpty()) return;
        webView.post(() -> webView.loadUrl("javascript:" + out + "('" + status + "')"));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @JavascriptInterface
    public void setShareConfig(String json) {
        webView.post(() -> callback.setShareConfig(json(json)));
    }

    @JavascriptInterface
    public void callJsBridge(String json, String callbackName, String method) {
        webView.post(() -> callback.callJsBridge(json(json), callbackName, method));
    }

    @JavascriptInterface
    public void setCallbackData(String data) {
        webView.post(() -> callback.setCallbackData(data));
    }

    @JavascriptInterface
    public void setTitleText(String title) {
        webView.post(() -> callback.setTitleText(title));
    }

    @JavascriptInterface
    public void setShareData(String json) {
        webView.post(() -> callback.setShareData(json(json)));
    }

    @JavascriptInterface
    public void finishPage() {
        webView.post(callback::finishPage);
    }

    @JavascriptInterface
    public String getPageUrl() {
        return callback.getPageUrl();
    }

    @JavascriptInterface
    public void setShareVisible(boolean visible) {
        callback.setShareVisible(visible);
    }

    @JavascriptInterface
    public void hideBackButton() {
        webView.post(callback::hideBackButton);
    }

    @JavascriptInterface
    public void hideCloseButton() {
        webView.post(callback::hideCloseButton);
    }

    @JavascriptInterface
    public void onShareRequested() {
        callback.onShareRequested();
    }
}
