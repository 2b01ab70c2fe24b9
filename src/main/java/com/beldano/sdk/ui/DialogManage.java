/*
 * Closes SDK dialogs by the tag they were registered under in BaseDialog. Each close is posted to
 * the main looper, and the pay and login helpers just call dismissDialog once per class name.
 */
package com.beldano.sdk.ui;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.AccountRegisterDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.OtherLoginDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.renvino.util.MainLooper;

/**
 * Description: 按登记的 tag（弹窗类名）关闭显示中的弹窗，可在任意线程调用
 */
public class DialogManage {

    /**
     * @param className 弹窗登记时的 tag，一般为弹窗类名
     */
    public static void dismissDialog(String className) {
        // The lookup runs inside the post, so it sees whatever dialog is showing when the main
        // thread gets to it; if none is showing, nothing happens.
        MainLooper.getInstance().post(() -> {
            BaseDialog dialog = BaseDialog.getShowing(className);
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 关闭 H5 支付页及打开它的支付弹窗
     *
     * @param isCoin 是否为平台币充值
     */
    public static void closePayDialog(boolean isCoin) {
        dismissDialog(H5PayDialog.class.getName());
        // For example, isCoin true closes H5PayDialog and PcPayRechargeDialog.
        dismissDialog(isCoin ? PcPayRechargeDialog.class.getName() : PayDialog.class.getName());
    }

    /**
     * 登录成功后关闭所有登录界面
     */
    public static void closeLoginDialog() {
        // Covers eight login dialogs; any that are not showing are skipped quietly.
        for (Class<?> c : new Class<?>[]{AccountFastLoginDialog.class, AccountLoginDialog.class, AccountRegisterDialog.class,
                MainLoginDialog.class, MainLoginDialog2.class, OtherLoginDialog.class, PhoneLoginDialog.class, PhoneLoginDialog2.class}) {
            dismissDialog(c.getName());
        }
    }
}
