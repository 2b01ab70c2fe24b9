/*
 * After a quick login, shows the account name and the decrypted password with a three-second
 * countdown. When the countdown ends, it starts the float ball and the anti-addiction check, or
 * reopens login if no user info was cached. A Handler callback lowers time once per second,
 * starting from the message posted in show, and stops at zero. With storage permission, the dialog
 * also sets its logo and, 500 ms later, crops the account area out of the window's drawing cache
 * and saves it through FileUtil. show resets the countdown and closes any earlier dialog, but does
 * nothing if the activity is destroyed.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.FileUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.renvino.util.permissions.XXPermissionUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

/**
 * desc   : 闪登成功弹出信息
 */
public class FastLoginSuccessDialog {

    private int time = 3;//倒计时时间
    private LoginResultBean.DataBean userInfo;


    public void show(String pw) {

        dismiss();
        // Reset so that each show counts down from 3 again.
        time = 3;
        if (ContextUtil.isDestroy(mActivity)) {
            return;
        }

        fastLoginSuccessDialog = new BaseDialog.Builder(mActivity, "aw_dialog_fast_login_success", FastLoginSuccessDialog.this.getClass().getName())
                .widthDp(320)
                .build();
        fastLoginSuccessDialog.show();

        //拦截返回键
        fastLoginSuccessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                    return true;
                }
                return false;
            }
        });


        tvAccount = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_account"));
        tvPW = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_pw"));
        tvNum = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_num"));
        // Shows 3 at once; ticks at 1, 2 and 3 seconds show 2, 1 and 0, and the dialog closes on
        // the third tick.
        tvNum.setText(String.valueOf(time));

        userInfo = MMKVUtils.getUserInfo();
        // The account and password are filled only when user info is cached; the password is
        // decrypted from pw with Constants.APP_KEY.
        if (userInfo != null) {
            tvAccount.setText(userInfo.show_account);
            tvPW.setText(XXTeaUtil.decryptBase64StringToString(pw, Constants.APP_KEY));
        }

        // The countdown starts before the permission check, so the dialog still closes itself even
        // when the return below skips the logo and the screenshot.
        handler.sendEmptyMessageDelayed(0, 1000);


        if (!XXPermissionUtils.hasStoragePermission(mActivity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storage_permission_hint"));
            return;
        }


        ivLogo = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));
        // An empty LOGO_RES hides the logo; otherwise the drawable is looked up by that resource
        // name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(drawable);
        }

        tvTag = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag"));
        tvTag2 = fastLoginSuccessDialog.findViewById(ResourceUtil.getId(mActivity, "tv_tag2"));

        // The half-second delay gives the dialog time to lay out its views, because the crop is
        // worked out from their positions.
        tvTag2.postDelayed(() -> saveAccountInfo(), 500);

    }

    //存储账号信息
    private void saveAccountInfo() {


        // Without a window there is nothing to capture, so the save is skipped after logging.
        Window window = fastLoginSuccessDialog.getWindow();
        if (window == null) {
            LogTool.e("window is null !");
            return;
        }
        View decorView = window.getDecorView();//获取DecorView，操作当前窗口的顶级类。
        decorView.buildDrawingCache(false);//将decorView的视图布局转化为缓存且不重建。
        decorView.setDrawingCacheEnabled(true); //设置当前控件的缓存区域是否可用
        Bitmap bitmap = decorView.getDrawingCache();//获取缓存的位图
        if (bitmap != null) {
            // The crop box starts 15 dp left of tvTag and 5 dp below the logo, and ends 5 dp above
            // tvTag2. For example, at density 1 with tvTag at x = 60 and a furthest right edge of
            // 300, left is 45 and width is 300 - 45 + 20 = 275.
            float paddingLeft = tvTag.getX() - DensityUtil.dip2px(15);
            float paddingTop = ivLogo.getBottom() + DensityUtil.dip2px(5);

            // Both branches give the largest right edge of tvTag, tvAccount and tvPW.
            float right = tvTag.getRight() >= (tvAccount.getRight()) ?
                    Math.max(tvTag.getRight(), tvPW.getRight()) :
                    Math.max(tvAccount.getRight(), tvPW.getRight());

            float width = right - paddingLeft + DensityUtil.dip2px(20);//截取区域宽度
            // A width or height that is zero or negative falls back to a fixed 290 dp or 150 dp.
            if (width <= 0) {
                width = DensityUtil.dip2px(290);
            }

            float height = tvTag2.getTop() - paddingTop - DensityUtil.dip2px(5);
            if (height <= 0) {
                height = DensityUtil.dip2px(150);
            }

            // Bitmap.createBitmap throws IllegalArgumentException if the box reaches outside the
            // captured bitmap.
            bitmap = Bitmap.createBitmap(bitmap, (int) paddingLeft, (int) paddingTop, (int) width, (int) height);
            decorView.setDrawingCacheEnabled(false);//关闭绘图缓存


            FileUtil.saveBitmap2file(bitmap, AwSDK.mActivity);//保存账号信息截图
        }
    }


    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates this
     * instance; the countdown is a chain of delayed messages with what = 0.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick lowers the count before showing it; reaching 0 closes the dialog and ends
            // the chain instead of posting the next tick.
            time--;
            tvNum.setText(String.valueOf(time));
            if (time == 0) {
                dismiss();
                // Clears the global flag that is set while this countdown is running.
                Constants.IS_FAST_LOGIN_SUCCESS_TIME = false;
                if (userInfo != null) {
                    //开启悬浮球
                    FloatBallHelper.get().showFloatBall();

                    //开启防沉迷
                    AuthNamePresent.exeAntiAddiction();

                } else {
                    if (!ContextUtil.isDestroy(mActivity)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty_hint"));
                        LoginPresent.showLoginDialog(mActivity);
                    }
                }
                // Returning without posting again stops the loop, and removeMessages drops any
                // other queued tick.
                handler.removeMessages(0);
                return true;
            }
            handler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });

    /**
     * Captured when the instance is created; show and the countdown callback both use this
     * activity.
     */
    private final Activity mActivity = AwSDK.mActivity;
    private BaseDialog fastLoginSuccessDialog;


    private TextView tvAccount;
    private TextView tvPW;
    private TextView tvNum;

    private ImageView ivLogo;
    private TextView tvTag;
    private TextView tvTag2;

    private void dismiss() {
        if (fastLoginSuccessDialog != null) {
            fastLoginSuccessDialog.dismiss();
        }
    }


}
