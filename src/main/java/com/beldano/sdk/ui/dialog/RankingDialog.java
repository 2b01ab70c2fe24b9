/*
 * Shows one banner from the shared static rankList as a dialog, picked by a stored position, and
 * chains to the next banner when the user closes it. exeShow runs a series of guards before
 * building anything: another prompt on screen, a missing activity or token, an empty list, an
 * out-of-range index, or an item without an image all stop it. The static show() makes a fresh
 * instance each time, so only the static position and flags carry over between banners. Each
 * display and each banner click is logged as an event through MMKVUtils, with the banner id
 * attached when there is one.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class RankingDialog {
    
    /**
     * Shared banner list read by index; exeShow writes the shown item back into it after setting
     * its isShow flag.
     */
    public static List<RankingBean.DataBean> rankList;
    private BaseDialog awRankingDialog;
    /**
     * Static so the close handler and later calls on new instances keep reading the same index.
     */
    private static volatile int currentPosition;
    
    public static volatile boolean IS_EXE = false;
    /**
     * Set when the auth-name dialog blocked display, so other code can tell a banner is still
     * pending.
     */
    public static volatile boolean IS_WAIT_SHOW = false;
    
    private void dismiss() {
        if (awRankingDialog != null) {
            awRankingDialog.dismiss();
        }
    }
    
    /**
     * A negative position means reuse the stored index, e.g. show(2) and then show(-1) both show
     * item 2.
     */
    public void exeShow(int position) {
        /*如果Position正常值，则存位置*/
        if (position >= 0) {
            currentPosition = position;
        }
        /*如果存的位置异常则不往下执行*/
        if (currentPosition < 0) return;
        dismiss();
        // 如果沉迷提示窗口弹出则不弹
        if (IndulgeHintDialog.IS_SHOW) {
            return;
        }
        // 如果实名窗口弹出 或是要弹出 自身暂不弹出，标记为等待弹出
        if (AuthNameDialog.IS_SHOW || AuthNameDialog.IS_WAIT_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        IS_WAIT_SHOW = false;
        // The activity is taken from AwSDK at call time and checked before it is used to build the
        // dialog.
        final Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) return;
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            return;
        }
        if (Kits.Empty.check(rankList)) {
            return;
        }
        // Ends the close-to-next chain: with 3 items, closing item 2 calls show(3), and 3 >= size
        // returns here.
        if (rankList.size() <= currentPosition) {
            return;
        }
        RankingBean.DataBean dataBean = rankList.get(currentPosition);
        if (dataBean == null || Kits.Empty.check(dataBean.img_normal)) {
            return;
        }
        // 标记为已显示过
        dataBean.isShow = true;
        rankList.set(currentPosition, dataBean);
        // Width in dp: 280 in portrait, 400 in landscape.
        int dialogWidth = 280;
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = 400;
        }
        String bannerId = dataBean.banner_id;
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_show_banner_rank";
        if(!Kits.Empty.check(bannerId)){
            eventsBean.properties.put("banner_id", bannerId);
        }
        MMKVUtils.saveEventData(eventsBean);
        awRankingDialog = new BaseDialog.Builder(activity, "aw_dialog_rank", getClass().getName())
                .widthDp(dialogWidth)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_rank"), v -> {
                    if (Kits.Empty.check(dataBean.jump_url)) {
                        return;
                    }
                    // The same event object is reused, so the click event keeps the banner_id
                    // property set above.
                    eventsBean.event = "app_banner_rank";
                    MMKVUtils.saveEventData(eventsBean);
                    dismiss();
                    FloatBallHelper.get().showWebDialog(dataBean.jump_url);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    dismiss();
                    // 点击关闭按钮后，显示下一个位置的弹窗
                    show(currentPosition + 1);
                })
                .build();
        awRankingDialog.show();
        // Consumes the back key, so the dialog closes only through the close button or a banner
        // click.
        awRankingDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // This runs on every dismissal, including the one made just before the next banner is
        // shown.
        awRankingDialog.setOnDismissListener(dialog -> {
            // 关闭后提示绑定手机
            BindPhoneDialog.hintBindPhone();
        });
        // Looked up after show() so the image view exists; Glide then loads img_normal into it.
        ImageView ivRank = awRankingDialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(dataBean.img_normal).into(ivRank);
    }
    
    public static void show(int currentPosition) {
        RankingDialog rankingDialog = new RankingDialog();
        rankingDialog.exeShow(currentPosition);
    }
}
