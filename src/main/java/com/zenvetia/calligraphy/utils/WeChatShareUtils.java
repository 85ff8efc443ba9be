/*
 * Shares images, mini-program cards and web pages through the WeChat OpenSDK. Each public share
 * method first calls isWeChatInstalled, which shows a toast and stops the share when the package
 * is absent. The method then fills in defaults for missing inputs and delegates to a builder. Each
 * builder creates an IWXAPI from AppConfig.WX_APP_ID, wraps a content object in a WXMediaMessage,
 * adds a thumbnail shrunk by CommonUtils, tags the request with a timestamped transaction id and a
 * scene (chat or timeline), and sends it. No state is kept between calls.
 */
package com.zenvetia.calligraphy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenvetia.calligraphy.base.AppConfig;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import env.AppEnv;
import com.zenvetia.module.core.R;

/**
 * 微信分享类
 */
public class WeChatShareUtils {
    private static String buildTransactionId(String type) {
        // The id is the type prefix followed by the current millisecond count, for example "img"
        // plus the millis; a null type gives only the millis.
        return (type) == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static boolean isWeChatInstalled(Context context) {
        // 检查是否安装微信
        List<PackageInfo> pack = context.getPackageManager().getInstalledPackages(0);
        // Installed packages are searched one by one for the exact package name; a null list
        // counts as not installed.
        if (pack != null) {
            for (int i = 0; i < pack.size(); i++) {
                PackageInfo packageInfo = pack.get(i);
                if ("com.tencent.mm".equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        // The toast tells the user why nothing happened, so callers simply return on false.
        ToastUtils.show(context, context.getString(R.string.core_please_install) + "微信");
        return false;
    }

    /**
     * 分享图片到微信聊天
     * */
    public static void shareImageToSession(Context context, final Bitmap bitmap) {
        if(!isWeChatInstalled(context)){
            return;
        }
        // Passing a null path makes the message carry the bitmap itself.
        sendImageMessage(context, bitmap, null,SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片文件到微信聊天
     * */
    public static void shareImagePathToSession(Context context, final Bitmap bitmap, final String imgPath) {
        if (!isWeChatInstalled(context)) return;
        sendImageMessage(context, bitmap, imgPath, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片到微信朋友圈
     * */
    public static void shareImageToTimeline(Context context, final Bitmap bitmap) {
        if (!isWeChatInstalled(context)) return;
        sendImageMessage(context, bitmap, null, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享图片文件到微信朋友圈
     * */
    public static void shareImagePathToTimeline(Context context, final Bitmap bitmap, final String imgPath) {
        if (!isWeChatInstalled(context)) return;
        sendImageMessage(context, bitmap, imgPath, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 发送图片消息
     * */
    private static void sendImageMessage(Context context, Bitmap bitmap, final String imgPath, int scene) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI mWXapi = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
        // The launch-screen logo is decoded on every call but used only when no bitmap is given;
        // it then serves as both image and thumbnail.
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo_activity_launching_bac);
        if (bitmap == null) {
            bitmap = temp;
        }

        // 初始化一个WXImageObject对象
        WXImageObject imageObject = null;
        // A non-empty path makes the image object point to that file; otherwise it wraps the
        // bitmap. Either way, the thumbnail is the bitmap scaled down to at most 32 KB of pixel
        // bytes.
        if (!TextUtils.isEmpty(imgPath)) {
            imageObject = new WXImageObject();
            imageObject.imagePath = imgPath;
        }else{
            imageObject = new WXImageObject(bitmap);
        }

        //压缩图片
        Bitmap thumbBmp = CommonUtils.scaleBitmapToSize(bitmap, 32 * 1024);

        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(imageObject);

        //设置缩略图
        msg.setThumbImage(thumbBmp);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = msg;
        req.scene = scene;
        // 调用api接口发送数据到微信
        mWXapi.sendReq(req);
    }

    /**
     * 分享小程序
     * @param context 上下文
     * @param webpageUrl 低版本的网页页面链接地址
     * @param userName 小程序用户名
     * @param path 要跳转的小程序路径
     * @param description 未使用
     * @param title 标题
     * @param bitmap 缩略图bitmap
     * */
    public static void shareMiniProgram(Context context, String webpageUrl, String userName, String path,
                                        String description, String title, Bitmap bitmap) throws IOException {
        // The type "32" is passed on but sendMiniProgram never reads it.
        sendMiniProgram(context, webpageUrl, userName, path, description, title, bitmap, "32");
    }

    /**
     * 发送小程序跳转页面
     * @param context 上下文
     * @param webpageUrl 低版本的网页页面链接地址
     * @param userName 小程序用户名
     * @param path 要跳转的小程序路径
     * @param description 未使用
     * @param title 标题
     * @param bitmap 缩略图bitmap
     * @param type 未使用
     * */
    public static void sendMiniProgram(Context context, String webpageUrl, String userName, String path,
                                        String description, String title, Bitmap bitmap, String type) throws IOException {
        if (!isWeChatInstalled(context)) return;
        //低版本的网页页面链接地址
        String pageUrl = webpageUrl;
        //若为空
        if (pageUrl.isEmpty()) {
            // An empty URL is replaced with a fixed fallback page, which older clients open when
            // they cannot show the mini program.
            pageUrl = "http://mobile.example/activity/mlink_upgrade/goToJumpPage?mlinkId=354439";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = pageUrl;
        // The mini-program type is one of three values picked by AppEnv.select according to the
        // environment.
        miniProgramObj.miniprogramType = AppEnv.select(1, 0, 0).intValue();
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // Titles are cut to 32 characters, for example a 40-character title keeps its first 32,
        // and the same text fills the description; the description parameter is not read.
        if (title.length() > 32) {
            msg.title = title.substring(0, 32);
            msg.description = title.substring(0, 32);
        } else {
            msg.title = title;
            msg.description = title;
        }
        Bitmap innerTemp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo_activity_launching_bac);
        // The thumbnail comes from compressBitmapToSize with a 128 KB limit, so it may stay above
        // the limit after the lowest quality, or be null if compression throws.
        Bitmap temp = bitmap == null ? innerTemp : bitmap;
        //这里设置小于128kb的图
        msg.thumbData = CommonUtils.compressBitmapToSize(temp, 128 * 1024);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("miniProgram");
        req.message = msg;
        // Mini-program cards are always sent to a chat, never to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        api.sendReq(req);
    }

    /**
     * 分享网页到微信聊天
     *@param context 上下文
     * @param title 标题
     * @param description 简介
     * @param url   地址
     * @param thumb 缩略图
     * */
    public static void shareWebpageToSession(Context context, String title, String description, String url, Bitmap thumb) {
        if(!isWeChatInstalled(context)){
            return;
        }
        // A missing thumbnail falls back to the launcher icon.
        if(thumb == null){
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        String defTitle = title;
        String defDescription = description;
        String defUrl = url;
        // For chat shares, an empty or all-whitespace description becomes the app slogan and an
        // empty URL becomes the default site; the title is passed unchanged.
        if (TextUtils.isEmpty(defDescription) || defDescription.trim().length() == 0) {
            defDescription = context.getString(R.string.core_zenvetia_slogan);
        }
        if (TextUtils.isEmpty(defUrl)) {
            defUrl = "http://www.company.example/";
        }
        sendWebpage(context, defTitle, defDescription, defUrl, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享网页到微信朋友圈
     * */
    public static void shareWebpageToTimeline(Context context, String title, String description, String url, Bitmap thumb) {
        if (!isWeChatInstalled(context)) return;
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        String defTitle = title;
        String defDescription = description;
        String defUrl = url;
        // For timeline shares, the title is defaulted instead of the description, because the
        // timeline card shows the title.
        if (TextUtils.isEmpty(defTitle)) {
            defTitle = context.getString(R.string.core_zenvetia_slogan);
        }
        if (TextUtils.isEmpty(defUrl)) {
            defUrl = "http://www.company.example/";
        }
        sendWebpage(context, defTitle, defDescription, defUrl, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * @param context 上下文
     * @param title 标题
     * @param description 简介
     * @param url   地址
     * @param thumb 缩略图
     * @param scene 场景值，聊天为SendMessageToWX.Req.WXSceneSession 或 朋友圈为SendMessageToWX.Req.WXSceneTimeline
     * */
    public static void sendWebpage(Context context, String title, String description, String url, Bitmap thumb, int scene) {
        // This public method does no install check of its own, so direct callers must check
        // themselves; a null thumbnail just leaves the message without one.
        IWXAPI mWXapi = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;


        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        //压缩图片
        if (thumb != null) {
            // The thumbnail is cut to at most 32 KB of in-memory pixel bytes by repeated
            // downscaling.
            Bitmap thumbBmp = CommonUtils.scaleBitmapToSize(thumb, 32 * 1024);
            msg.setThumbImage(thumbBmp);

        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = scene;
        mWXapi.sendReq(req);
    }
}
