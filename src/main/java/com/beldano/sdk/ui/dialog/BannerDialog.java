/*
 * Shows a full-screen banner over the SDK's current activity and records show, click and close
 * events through MMKVUtils. Tapping the banner closes it and opens the float ball's web dialog,
 * using the name-auth URL for white-listed users and the plain float URL otherwise. Tapping close
 * shrinks the banner image toward the float ball's position and dismisses it when the animation
 * ends. The static isShowing flag is set on show and cleared in dismiss. Every dismissal also
 * shows AuthNameDialog when its isWaitShow flag is set. The back key is consumed, so the banner
 * closes only through its own views.
 */
package com.beldano.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

public class BannerDialog {
    public static volatile boolean isShowBanner = false;
    public static volatile boolean isShowing = false; //banner是否正在显示


    private ImageView ivBanner;
    private ImageView ivClose;



    /**
     * Closes any banner this instance already holds before building a new one; isShowing is set
     * back to true right after that dismiss clears it.
     */
    public void show(boolean isWhiteUser) {
        dismiss();


        MMKVUtils.saveEventData("app_show_banner");

        isShowing = true;
        final Activity activity = AwSDK.mActivity;

        awBannerDialog = new BaseDialog.Builder(activity, "aw_dialog_banner", this.getClass().getName())
                .width(WindowManager.LayoutParams.MATCH_PARENT)
                .height(WindowManager.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_banner"), v -> {
                    MMKVUtils.saveEventData("app_click_banner_red");
                    dismiss();
                    FloatBallHelper.get().showWebDialog(isWhiteUser ?
                            FloatBallHelper.NAME_AUTH_FLOAT_URL : FloatBallHelper.FLOAT_URL);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MMKVUtils.saveEventData("app_click_banner_close");

                        ViewGroup.MarginLayoutParams layoutParams = FloatBallHelper.get().getLayoutParams();
                        FloatBall floatBall = FloatBallHelper.get().floatBall;

                        // Without the float ball, its layout params or the banner view there is no
                        // target to animate toward, so the dialog simply closes.
                        if (layoutParams == null || ivBanner == null || floatBall == null) {
                            dismiss();
                            return;
                        }

                        // Hiding the close icon keeps it from being tapped again while the banner
                        // shrinks.
                        ivClose.setVisibility(View.GONE);

                        // x and y are the top-left corner that a float-ball-sized box would have
                        // if centred on screen; the translations below are measured from there.
                        // For example, a 1080x1920 screen and a 150x150 ball give x = 540 - 75 =
                        // 465 and y = 960 - 75 = 885.
                        int x = floatBall.mScreenWidth / 2 - layoutParams.width / 2;
                        int y = floatBall.mScreenHeight / 2 - layoutParams.height / 2;

                        //banner缩小并移动到悬浮球位置后关闭
                        ivBanner.post(new Runnable() {
                            @Override
                            public void run() {

                                // With leftMargin 0 and x = 465, the banner moves 465 px to the
                                // left while its scale falls from 1 to 0, all over 1200 ms with an
                                // accelerating curve.
                                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0, layoutParams.leftMargin - x);
                                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0, layoutParams.topMargin - y);
                                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 0);

                                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0);


                                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(ivBanner, translationX, translationY, scaleX, scaleY);
                                objectAnimator.setDuration(1200);
                                objectAnimator.setInterpolator(new AccelerateInterpolator());
                                objectAnimator.start();
                                // Both a normal end and a cancel close the dialog, so a banner
                                // scaled to nothing is never left open on screen.
                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        dismiss();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        dismiss();
                                    }
                                });
                            }
                        });

                    }
                })
                .build();

        awBannerDialog.show();

        //拦截返回键
        awBannerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Looked up after show; the close handler reads these fields, not its view argument, so
        // they must be set before a tap is handled.
        ivBanner = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_banner"));
        ivClose = awBannerDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));

    }

    private BaseDialog awBannerDialog;


    /**
     * Clears isShowing even when no dialog was ever built, then shows AuthNameDialog if it is
     * waiting to be shown.
     */
    private void dismiss() {
        if (awBannerDialog != null) {
            awBannerDialog.dismiss();
        }
        isShowing = false;

        if (AuthNameDialog.isWaitShow) {
            AuthNameDialog.show();
        }
    }
}
