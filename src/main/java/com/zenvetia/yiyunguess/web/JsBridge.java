package com.zenvetia.yiyunguess.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's window.JSBridge. The page calls it on WebView's own thread, so each call is handed
 * to the screen on the main thread; JSON arguments arrive as text. Only a page on the host that the
 * screen opened drives it: a page that it linked to elsewhere is ignored.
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

    private boolean fromOwnPage() {
        return callback.isOwnPage(callback.getPageUrl());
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
        if (!fromOwnPage()) return;
        webView.post(() -> callback.setShareConfig(json(json)));
    }

    @JavascriptInterface
    public void callJsBridge(String json, String callbackName, String method) {
        if (!fromOwnPage()) return;
        webView.post(() -> callback.callJsBridge(json(json), callbackName, method));
    }

    @JavascriptInterface
    public void setCallbackData(String data) {
        if (!fromOwnPage()) return;
        webView.post(() -> callback.setCallbackData(data));
    }

    @JavascriptInterface
    public void setTitleText(String title) {
        if (!fromOwnPage()) return;
        webView.post(() -> callback.setTitleText(title));
    }

    @JavascriptInterface
    public void setShareData(String json) {
        if (!fromOwnPage()) return;
        webView.post(() -> callback.setShareData(json(json)));
    }

    @JavascriptInterface
    public void finishPage() {
        if (!fromOwnPage()) return;
        webView.post(callback::finishPage);
    }

    @JavascriptInterface
    public String getPageUrl() {
        return callback.getPageUrl();
    }

    @JavascriptInterface
    public void setShareVisible(boolean visible) {
        if (!fromOwnPage()) return;
        callback.setShareVisible(visible);
    }

    @JavascriptInterface
    public void hideBackButton() {
        if (!fromOwnPage()) return;
        webView.post(callback::hideBackButton);
    }

    @JavascriptInterface
    public void hideCloseButton() {
        if (!fromOwnPage()) return;
        webView.post(callback::hideCloseButton);
    }

    @JavascriptInterface
    public void onShareRequested() {
        if (!fromOwnPage()) return;
        callback.onShareRequested();
    }
}
