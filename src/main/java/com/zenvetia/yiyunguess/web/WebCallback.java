package com.zenvetia.yiyunguess.web;

import org.json.JSONObject;

/** What a web page may ask of the web screen through the JSBridge interface (JsBridge). */
public interface WebCallback {
    void setShareConfig(JSONObject object);

    void callJsBridge(JSONObject object, String callback, String method);

    void setCallbackData(String callbackData);

    void setTitleText(String title);

    void setShareData(JSONObject shareData);

    void finishPage();

    String getPageUrl();

    /** Whether [url] (null: the first page, not yet started) is on the host of the page that the screen opened. */
    boolean isOwnPage(String url);

    void setShareVisible(boolean visible);

    void hideBackButton();

    void hideCloseButton();

    void onShareRequested();

    void onEvent(int what, int arg1, String arg2);

    void onStatus(int status);
}
