package app.sdk.callback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.WXConfigBean;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import sdk.weichat.extension.WeChatExtension;

/**
 * 获取微信配置后执行对应的微信操作
 */
public final class WxShareListener extends BaseHttpListener<WXConfigBean> {

    private final Activity activity;
    private final String shareType;
    private final Bitmap bitmap;
    private final int scene;
    private final String title;
    private final String description;
    private final String url;

    /**
     * @param activity    activity
     * @param shareType   分享类型
     * @param bitmap      图片内容，图片分享专用
     * @param scene       场景
     * @param title       标题
     * @param description 描述
     * @param url         链接
     */
    public WxShareListener(Activity activity, String shareType, Bitmap bitmap, int scene, String title, String description, String url) {
        // All arguments are kept as given. Which ones are read depends on shareType, which must be
        // non-null because it is compared with equals and switched on.
        this.activity = activity;
        this.shareType = shareType;
        this.bitmap = bitmap;
        this.scene = scene;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    @Override
    public void onNext(WXConfigBean entity) {
        super.onNext(entity);

        // Without an app id, only share_text can still proceed, by launching WeChat directly.
        // Every other type just shows a toast and stops.
        if (entity.data == null || TextUtils.isEmpty(entity.data.weixin_appid)) {
            //如果无APP id，分享文本时直接打开微信，否则提示
            if (shareType.equals("share_text"))
                Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI",
                        ResourceUtil.getString("aw_wechat"));
            else
                ToastUtil.toast(ResourceUtil.getString("aw_get_wx_appid_empty"));
            return;
        }
        // The id from this response is stored before WeChatExtension.init and before any share or
        // login call below.
        Constants.WX_APP_ID = entity.data.weixin_appid;
        LogTool.e("AppId：" + Constants.WX_APP_ID);
        WeChatExtension.init(activity);
        // Unknown share types do nothing after init. bitmap is read only by share_picture, and url
        // only by share_url and start_mini_program (where it holds the mini program's userName).
        switch (shareType) {
            case "share_text":
                WeChatExtension.shareText();
                break;
            case "share_picture":
                WeChatExtension.sharePicture(bitmap, scene);
                break;
            case "share_url":
                WeChatExtension.shareUrl(url, title, description, scene);
                break;
            case "start_mini_program":
                WeChatExtension.startMiniProgram(url, title, scene);
                break;
            case "authorize":
                WeChatExtension.startWeChatAuthorize();
                break;
            case "login":
                WeChatExtension.startLogin();
                break;
            default:
                break;
        }
    }
}
