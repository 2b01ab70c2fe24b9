/*
 * Shows the notices in noticeList one by one, creating a new dialog instance on the main looper
 * for each. exeShow skips closed notices and once-per-day notices already shown today, marks the
 * chosen one as shown, and stores the following index in mCount. Closing a notice calls
 * show(mCount), so the chain walks the list until it runs past the end, clears IS_EXE and requests
 * the ranking. Tapping content that has a jump URL hands the chain to the float ball's web dialog.
 * checkHasMiniGame separately scans the configured menu links.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * Description: 最新公告弹窗。公告依次弹出，弹完后继续弹排行榜；打开公告链接的网页关闭后从 mCount 继续
 */
public class NoticeDialog {

    /**
     * 游戏上报的区服与角色，打开小游戏时传入
     */
    public static volatile String SERVER_ID = "";
    public static volatile String ROLE_ID = "";

    /**
     * Shared static list that exeShow reads directly at each step; it is not copied per chain.
     */
    public static volatile List<PushNoticeData> noticeList;

    /**
     * 公告依次弹出中
     */
    public static volatile boolean IS_EXE = false;

    /**
     * 下一个要弹出的公告位置
     */
    public static volatile int mCount;

    /**
     * Per instance, because each show call builds a fresh NoticeDialog.
     */
    private BaseDialog noticeDialog;

    /**
     * 悬浮菜单中是否配置了小游戏
     */
    public static boolean checkHasMiniGame() {
        // LINK_DATA_LIST is assigned by SDKConfigPresent.onConfigReady when the configuration has
        // links. The method returns true at the first MINIGAME entry with a non-empty url, and
        // false for an empty list.
        for (SdkConfigBean.DataBean.LinkBean link : Constants.LINK_DATA_LIST) {
            if (Constants.MenuType.MINIGAME.equals(link.key) && !Kits.Empty.check(link.url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * && binds tighter than ||, so a notice is skipped when it is closed, or when it is
     * once-per-day and already shown today. This call passes false, while exeShow passes true when
     * it really shows a notice.
     */
    private static boolean isSkipped(PushNoticeData notice) {
        return notice.is_close == 1
                || Constants.NoticeFreq.ONCE_PER_DAY.equals(notice.freq) && MMKVUtils.isNoticeShownToday(notice.notice_id, false);
    }

    public static void show(int position) {
        // Posting lets any thread start the chain, and each step runs in a new instance on the
        // main thread.
        MainLooper.getInstance().post(() -> new NoticeDialog().exeShow(position));
    }

    private void exeShow(int position) {
        Activity activity = AwSDK.mActivity;
        // 跳过已关闭的公告，以及今天已弹过的一天一次的公告
        while (!Kits.Empty.check(noticeList) && position < noticeList.size() && isSkipped(noticeList.get(position))) {
            position++;
        }
        // One exit covers a null or empty list, an index past the end and a destroyed activity.
        // The ranking request is made in every one of these cases, so it follows even when no
        // notice was shown.
        if (Kits.Empty.check(noticeList) || position >= noticeList.size() || ContextUtil.isDestroy(activity)) {
            IS_EXE = false;
            HttpClient.getRanking();
            return;
        }
        IS_EXE = true;
        // Set before the dialog appears so that both the close path and the web-page path resume
        // after this notice; for example, showing index 2 leaves mCount at 3.
        mCount = position + 1;
        PushNoticeData notice = noticeList.get(position);
        // Marked before display so that a once-per-day notice is skipped by any later chain on the
        // same day.
        MMKVUtils.isNoticeShownToday(notice.notice_id, true);
        noticeDialog = new BaseDialog.Builder(activity, "aw_dialog_notice", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 300)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    noticeDialog.dismiss();
                    // Because show posts to the looper, the next dialog is built after this click
                    // handler returns.
                    show(mCount);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_content"), v -> {
                    // With no jump URL the tap does nothing and the notice stays open.
                    if (Kits.Empty.check(notice.jump_url)) {
                        return;
                    }
                    // 网页关闭时由 FloatBallHelper 继续弹 mCount 位置的公告
                    noticeDialog.dismiss();
                    FloatBallHelper.get().showWebDialog(notice.jump_url);
                })
                .build();
        noticeDialog.show();
        // Back is consumed, so the close icon is the only manual way to advance the chain.
        noticeDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        TextView tvContent = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_content"));
        tvContent.setText(notice.content);
    }
}
