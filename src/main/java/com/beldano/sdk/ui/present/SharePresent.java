/*
 * Routes share requests either to WeChat or to an external app, and first makes sure a WeChat app
 * id is known. Each WeChat path checks Constants.WX_APP_ID first. When it is empty, the path hands
 * its arguments to HttpClient.getWXAppId with an action tag ("share_text", "share_url" or
 * "share_picture") and returns without sharing. Text sharing runs on the main looper and leaves
 * the message on the clipboard. Picture sharing by URL downloads the bitmap on an io thread, then
 * re-enters the Bitmap overload on the main thread.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.Constants;
import com.beldano.sdk.net.HttpClient;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import sdk.weichat.extension.WeChatExtension;

/**
 * 分享
 */
public class SharePresent {

    /**
     * 分享文本
     *
     * @param activity
     * @param type     分享类型
     */
    public static void shareText(Activity activity, String type, String msg) {
        // The whole body is posted to the main looper, so the clipboard write and any activity
        // launch run there whatever thread the caller used.
        MainLooper.getInstance().post(() -> {
            if (Kits.Empty.check(type)) {
                return;
            }
            //复制到粘贴板
            if (!Kits.Empty.check(msg)) {
                Kits.App.copyClipboard(activity, msg);
            }

            switch (type) {
                case "weixin":
                    // With no app id, only the "share_text" tag is forwarded and the share stops
                    // here.
                    if (Kits.Empty.check(Constants.WX_APP_ID)) {
                        HttpClient.getWXAppId(activity, "share_text");
                        return;
                    }

                    WeChatExtension.shareText();
                    break;

                case "qq":
                    // Starts the given package at its splash activity; the last argument is the
                    // display name passed to startApplication.
                    Kits.App.startApplication(activity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                    break;

                case "weibo":
                    // Same launch for "weibo", with the display name read from the "aw_sina_weibo"
                    // string resource.
                    Kits.App.startApplication(activity, "com.sina.weibo", "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));

                    break;
                default:
                    break;
            }

        });
    }

    /**
     * * 微信分享网址
     *
     * @param activity     上下文
     * @param url          分享的网址
     * @param title        分享的标题
     * @param description  分享的描述
     * @param toWeChatType 分享类型
     */
    public static void weChatShareUrl(Activity activity, String url, String title, String description, int toWeChatType) {
        // An empty URL is logged and dropped before the app id check, so it never triggers an app
        // id fetch.
        if (Kits.Empty.check(url)) {
            LogTool.e("url不能为空！");
            return;
        }
        // Every share argument is forwarded, so the same values are available once the app id
        // request completes.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            //如果未注册微信获取WXAppId
            HttpClient.getWXAppId(activity, "share_url", url, title, description, toWeChatType);
            return;
        }

        WeChatExtension.shareUrl(url, title, description, toWeChatType);

    }

    /**
     * * 微信分享图片
     *
     * @param activity     上下文
     * @param url          分享的图片url
     * @param toWeChatType 分享类型
     */
    public static void weChatSharePicture(Activity activity, String url, int toWeChatType) {
        // urlToBitmap runs on Schedulers.io; the emitted bitmap is observed on the main thread and
        // passed to the Bitmap overload, which does the null and app id checks. RxJava refuses a
        // null item, so a failed download arrives as an error and is passed on as null.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap bitmap = Kits.urlToBitmap(url);
            emitter.onNext(bitmap);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> weChatSharePicture(activity, bitmap, toWeChatType),
                        e -> weChatSharePicture(activity, (Bitmap) null, toWeChatType));
    }


    /**
     * * 微信分享图片
     *
     * @param activity     上下文
     * @param bmp          分享的图片bitmap
     * @param toWeChatType 分享类型
     */
    public static void weChatSharePicture(Activity activity, Bitmap bmp, int toWeChatType) {
        // A null bitmap is logged and dropped before any app id request.
        if (bmp == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            //如果未注册微信获取WXAppId
            HttpClient.getWXAppId(activity, "share_picture", bmp, toWeChatType);
            return;
        }
        WeChatExtension.sharePicture(bmp, toWeChatType);
    }
}
