/*
 * Fetches the SDK configuration first, then shows a consent dialog over the given activity. The
 * dialog's link rows open AgreementDialog on the agreement, privacy and children's URLs that the
 * configuration wrote into Constants. Agreeing dismisses the dialog, records an event, sets
 * Constants.IS_AGREE_POLICY and starts the splash when ChannelManage.channelType is empty.
 * Rejecting records an event and kills the process. When Constants.IS_SHOW_FIRST_START_DIALOG is
 * false, no dialog appears and agreement is applied at once.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Description: 首次启动的隐私协议弹窗。先获取配置(协议地址)再弹出；同意后非硬核渠道进入闪屏与登录，拒绝则退出
 */
public class FirstStartDialog {

    /**
     * Stored in a field because the agree click lambda is created before build() returns, and it
     * reads this field only when the click happens.
     */
    private BaseDialog firstStartDialog;

    public static void show(Activity activity) {
        // Passes false for isStartSplash so the config step never starts the splash on its own;
        // only agree() may start it. The callback runs once configuration is ready, and that
        // includes a cached configuration after a failed request.
        SDKConfigPresent.getSdkConfig(false, () -> new FirstStartDialog().exeShow(activity));
    }

    private void exeShow(Activity activity) {
        // The dialog is skipped but agree() still runs, so the policy flag and the splash behave
        // exactly as if the user had tapped agree.
        if (!Constants.IS_SHOW_FIRST_START_DIALOG) {
            agree();
            return;
        }
        // A destroyed activity ends the flow without agreeing, so neither the splash nor login is
        // started.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // The event is recorded only when the dialog is really about to be built, not when it is
        // skipped.
        MMKVUtils.saveEventData(Constants.EventKey.APP_SHOW_AGREEMENT_PRIVACY);
        firstStartDialog = new BaseDialog.Builder(activity, "aw_dialog_first_start", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> {
                    // Dismissed before agree() so that a splash started there is not covered by
                    // this dialog.
                    firstStartDialog.dismiss();
                    MMKVUtils.saveEventData(Constants.EventKey.APP_AGREEMENT_PRIVACY_CLICK_AGREE);
                    agree();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), v -> {
                    MMKVUtils.saveEventData(Constants.EventKey.APP_AGREEMENT_PRIVACY_CLICK_REJECT);
                    // Reject does not dismiss the dialog because the process is terminated right
                    // away.
                    Kits.killProcessAndTask();
                })
                .build();
        firstStartDialog.show();
        // Returning true for the back key consumes both its down and up events, so only the agree
        // or reject button can close the dialog.
        firstStartDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // 提示文字末尾追加可点击的《第三方信息共享清单》
        TextView tvMsg = firstStartDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        SpannableString link = new SpannableString(ResourceUtil.getString("aw_three_share_list"));
        // The span covers the whole appended string, from 0 to its length; exclusive bounds keep
        // text inserted at either edge outside the link.
        link.setSpan(new ThreeShareSpan(this, activity), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the message text from the layout and adds the link after it.
        tvMsg.append(link);
        // Without LinkMovementMethod the TextView would not pass taps to the span, and the
        // appended text would not respond.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Static so the skip path can use it without a dialog instance; the flag is set before the
     * splash starts.
     */
    private static void agree() {
        Constants.IS_AGREE_POLICY = true;
        if (Kits.Empty.check(ChannelManage.channelType)) {
            SplashDialog.startSplash();
        }
    }
}
