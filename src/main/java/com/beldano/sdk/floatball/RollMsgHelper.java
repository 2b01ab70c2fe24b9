/*
 * Holds one rolling message view for the float UI as an eagerly created singleton. It builds the
 * view lazily on the current game activity and forwards show, position and hide calls to it.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MMKVUtils;

public class RollMsgHelper {
    private static final RollMsgHelper mRollMsgHelper = new RollMsgHelper();
    private RollMsgView rollMsgView;
    /**
     * Set true by FloatBallHelper.showFloatBall; it gates shows that are not pushes.
     */
    public static boolean isShowFloat = false;

    private RollMsgHelper() {

    }

    public static RollMsgHelper get() {
        return mRollMsgHelper;
    }


    public void initRollMsgView() {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        rollMsgView = new RollMsgView(activity);
    }

    /**
     * A push skips every gate. Otherwise the message shows only when RollMsgView.isShow is set,
     * the float ball is showing, and the stored setting does not block it.
     */
    public void show(boolean isPush) {
        if (!isPush) {
            if (!RollMsgView.isShow) {
                return;
            }

            if (!isShowFloat) {
                return;
            }

            if (MMKVUtils.notShowRollMsg()) {
                return;
            }
        }

        // Creation returns without a view when the activity is destroyed, so null is checked again
        // before use.
        if (rollMsgView == null) {
            initRollMsgView();
        }
        if (rollMsgView != null) {
            rollMsgView.show(isPush);
        }
    }

    public void setY() {
        if (rollMsgView != null) {
            rollMsgView.setY();
        }
    }

    public void hint() {
        if (rollMsgView != null) {
            rollMsgView.hint();
        }
    }
}
