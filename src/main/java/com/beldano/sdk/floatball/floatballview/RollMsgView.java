/*
 * Shows a horizontal banner near the top of AwSDK.parentLayout that cycles messages through a
 * TextSwitcher. It runs in two modes: reward messages from rollMsgList, changed every 2 s, and
 * push notices from pushMsgList, changed every 4 s. The mode flag IS_PUSH, the counter mCount and
 * both scheduled futures are static, so every instance shares them. Timer tasks run on
 * AppExecutors' scheduler and post each update to the main thread. The inflated child view, not
 * this FrameLayout, is what gets added to the parent; it starts hidden until show is called. The
 * close button stops both timers and sets isClickClose, which blocks reward mode until a refreshed
 * roll-message query clears it.
 */
package com.beldano.sdk.floatball.floatballview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.norrono.help.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚动消息条:中奖消息和 Push 通知
 */

public class RollMsgView extends FrameLayout {
    /**
     * 循环展示中
     */
    public static boolean isShow = false;
    /**
     * Once set true by show, only the close button sets it back to false. A later show(false)
     * therefore keeps push mode.
     */
    private static boolean IS_PUSH = false;
    /**
     * 中奖消息滚动的定时任务
     */
    private static ScheduledFuture<?> rollScheduledFuture;
    /**
     * Push:定时器
     */
    private static ScheduledFuture<?> pushScheduledFuture;
    /**
     * Y坐标
     */
    public static int layoutParamsY = 30;
    /**
     * 滚动计数器
     */
    public static int mCount = 0;
    /**
     * 点击关闭按钮
     */
    public static volatile boolean isClickClose = false;
    /**
     * 中奖滚动列表
     */
    public static volatile List<RollMsgBean.DataBean.ListBean> rollMsgList = new ArrayList<>();
    /**
     * Push 数据列表
     */
    public static volatile List<PushNoticeData> pushMsgList = new ArrayList<>();
    /**
     * The banner is 320 dp wide; its height wraps content, and push mode resizes it to the
     * measured text.
     */
    private final int widthPx;
    private final int heightPx;
    /**
     * Lower limit applied to the measured push text height, so a short message does not shrink the
     * banner below 35 dp.
     */
    private final int minHeight;
    public int mScreenWidth;
    public int mScreenHeight;
    private View rollMsgView;
    private TextSwitcher tsMsg;
    private boolean isFirst;

    /**
     * Screen size must be computed before initRollView, which uses mScreenWidth to centre the
     * banner and mScreenHeight in setY.
     */
    public RollMsgView(Activity activity) {
        super(activity);
        widthPx = DensityUtil.dip2px(320);
        heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
        minHeight = DensityUtil.dip2px(35);
        computeScreenSize(activity);
        initRollView(activity);
    }

    /**
     * Uses the WindowManager from AwSDK.mApplication when it is set, otherwise from the activity's
     * application. The navigation bar is added to the width in landscape or the height in
     * portrait, as FloatBall does.
     */
    public void computeScreenSize(Activity activity) {
        Application mApplication;
        if (AwSDK.mApplication != null) {
            mApplication = AwSDK.mApplication;
        } else {
            //兼容处理
            mApplication = activity.getApplication();
        }
        WindowManager mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += navigationBarHeight;
        } else {
            point.y += navigationBarHeight;
        }
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    /**
     * 初始化创建view
     */
    public void initRollView(Activity activity) {
        rollMsgView = View.inflate(activity, ResourceUtil.getLayoutId(activity, "aw_view_roll_msg"), null);
        // Centres the banner horizontally. For example, with a screen of 1080 and widthPx = 960
        // (320 dp at density 3): 540 − 480 = 60.
        int left = mScreenWidth / 2 - widthPx / 2;
        rollMsgView.setX(left);
        setY();
        Animation in = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_slide_in_bottom"));
        Animation out = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_slide_out_top"));
        tsMsg = rollMsgView.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tsMsg.setInAnimation(in);
        tsMsg.setOutAnimation(out);

        // The factory builds the two TextViews the switcher alternates between. Each gets 20 dp of
        // horizontal padding and left-aligned text.
        tsMsg.setFactory(() -> {
            TextView tv = new TextView(activity);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(frameLayoutParams);
            tv.setGravity(Gravity.LEFT);
            tv.setTextAppearance(activity, ResourceUtil.getStyleId(activity, "aw_text_switcher_style"));
            int dp20 = DensityUtil.dp2px(20);
            tv.setPadding(dp20, 0, dp20, 0);
            return tv;
        });
        ImageView ivClose = rollMsgView.findViewById(ResourceUtil.getId(activity, "iv_close"));
        // In push mode, opens the jump_url of the notice on screen. mCount has already been
        // advanced past the shown item, so the shown item is at mCount − 1, and 0 means the last
        // one after a wrap. For example, with 3 notices, after index 2 is shown mCount wraps to 0,
        // and index 2 is opened.
        rollMsgView.setOnClickListener(v -> {
            MMKVUtils.saveEventData("app_click_roll_msg");
            if (IS_PUSH) {
                //Push 根据条目 打开URL
                if (!Kits.Empty.check(pushMsgList) && mCount <= pushMsgList.size()) {
                    PushNoticeData data;
                    //一开始 为 0,在滚动到最后一个时,会重置为 0
                    if (mCount == 0) {
                        data = pushMsgList.get(pushMsgList.size() - 1);
                    } else {
                        data = pushMsgList.get(mCount - 1);
                    }
                    if (null != data && !Kits.Empty.check(data.jump_url)) {
                        FloatBallHelper.get().showWebDialog(data.jump_url);
                    }
                }
            } else {
                //跳转 Web 窗口
                MMKVUtils.saveEventData("app_banner_notice");
                FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
            }
        });
        //关闭走马灯
        ivClose.setOnClickListener(v -> {
            IS_PUSH = false;
            isClickClose = true;
            //移除所有跑马灯回调
            closeTimedRoll();
            //移除 Push 定时器
            closePushTimed();
            MMKVUtils.saveClickRollCloseNum();
            MMKVUtils.saveEventData("app_close_roll_msg");
            hint();
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
        // Added at 320 dp by WRAP_CONTENT and immediately set to GONE; show makes it visible.
        AwSDK.parentLayout.addView(rollMsgView, layoutParams);
        rollMsgView.setVisibility(View.GONE);
    }

    /**
     * 计算Y高度
     */
    public void setY() {
        // Scales the dp offset by the screen height relative to 1280 (portrait) or 720
        // (landscape). For example, 30 dp = 90 px at density 3, and 2280 / 1280 ≈ 1.78, giving
        // (int)(90 × 1.78) = 160.
        int height = DensityUtil.dip2px(layoutParamsY);
        int y = (int) (height * BigDecimalUtil.div(mScreenHeight, Constants.IS_LANDSCAPE ? 720 : 1280, 2));
        if (null != rollMsgView) {
            rollMsgView.setY(y);
        }
    }

    /**
     * 显示/隐藏 翻屏界面
     */
    public void show(boolean isPush) {
        if (null == AwSDK.parentLayout) {
            return;
        }
        if (null == rollMsgView) {
            return;
        }
        // Entering push mode from reward mode restarts the counter, so the first notice is shown
        // first instead of reusing the reward index.
        if (isPush && IS_PUSH != isPush) {
            //重置滚动计数器
            mCount = 0;
        }
        //兼容在有滚动条数据时，无法切换Push
        if (!IS_PUSH) {
            //标记走马灯类型
            IS_PUSH = isPush;
        }
        // Push mode shows the banner only if at least one notice has is_close == 0, and then swaps
        // the reward timer for the push timer. An empty pushMsgList leaves visibility and timers
        // unchanged.
        if (IS_PUSH) {
            if (!Kits.Empty.check(pushMsgList)) {
                //找出所有未隐藏的通知
                ListIterator<PushNoticeData> iterator = pushMsgList.listIterator();
                int notifyNum = 0;
                while (iterator.hasNext()) {
                    PushNoticeData item = iterator.next();
                    if (item.is_close == 0) {
                        notifyNum++;
                    }
                }
                if (notifyNum == 0) {
                    //没有需要展示的数据
                    hint();
                    return;
                } else {
                    rollMsgView.setVisibility(View.VISIBLE);
                    //关闭取滚动消息定时器
                    closeTimedRoll();
                    //更新Push 视图
                    startPushRoll();
                }
            }
        } else {
            // Once the user has closed the banner, reward mode stays hidden until a refreshed
            // roll-message query (RollMsgListener) clears isClickClose.
            if (isClickClose) {
                //已关闭
                return;
            }
            if (!Kits.Empty.check(rollMsgList)) {
                //如果滚动条数据不为空
                rollMsgView.setVisibility(View.VISIBLE);
                //更新滚动消息定时器
                startRoll();
            }
        }
    }


    /**
     * 滚动展示 Push 消息
     */
    private void startPushRoll() {
        // A future is only created when none exists, so repeated show calls do not stack timers.
        // The first tick runs immediately, then 4 s after each one finishes.
        if (pushScheduledFuture == null) {
            pushScheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
                //切到主线程更新视图
                MainLooper.getInstance().post(() -> {
                    // Checked on the main thread because the mode may have changed between
                    // scheduling and running, for example through the close button.
                    if (!IS_PUSH) {
                        return;
                    }
                    if (Kits.Empty.check(pushMsgList)) {
                        return;
                    }
                    // Wraps the counter if the list shrank since the last tick.
                    if (mCount >= pushMsgList.size()) {
                        mCount = 0;
                    }
                    PushNoticeData data = pushMsgList.get(mCount);
                    if (data != null) {
                        // Closed notices are skipped without changing the text, but mCount still
                        // advances past them below.
                        if (data.is_close == 0) {
                            // Resets the height to wrap content before new text is set; the
                            // measured height is applied in the post below.
                            rollMsgView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            tsMsg.setText(data.content);
                            int notice_id = data.notice_id;
                            //获取供下一个视图动画的切换器
                            View nextView = tsMsg.getNextView();
                            if (null != nextView) {
                                nextView.setTag(notice_id);
                            }
                            //找出标记不是当前通知的 View
                            int nextIndex = 0;
                            int childCount = tsMsg.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View tv = tsMsg.getChildAt(i);
                                if (tv != null) {
                                    Object tag = tv.getTag();
                                    if (tag != null) {
                                        if (!tag.equals(notice_id)) {
                                            //不等于,即为上次操作的 View
                                            nextIndex = i + 1 > childCount ? 0 : i;
                                            break;
                                        }
                                    }
                                }
                            }
                            //第一次先跳过一次
                            if (isFirst) {
                                isFirst = false;
                                return;
                            }
                            int nextCount;
                            if (mCount + 1 > pushMsgList.size()) {
                                nextCount = 0;
                            } else {
                                nextCount = mCount;
                            }
                            // Puts the notice text in the chosen child and, after the next layout
                            // pass, sets the banner height to that child's measured height, raised
                            // to minHeight if smaller. For example, a measured 80 px with a
                            // minHeight of 105 px gives 105.
                            TextView tv = (TextView) tsMsg.getChildAt(nextIndex);
                            if (tv != null) {
                                tv.setText(pushMsgList.get(nextCount).content);
                                tv.post(() -> {
                                    int measuredHeight = tv.getMeasuredHeight();
                                    int finalHight = measuredHeight < minHeight ? minHeight : measuredHeight;
                                    rollMsgView.getLayoutParams().height = finalHight;
                                    rollMsgView.requestLayout();
                                });
                            }
                        }
                    }
                    // Advances and wraps, so the next tick shows the following notice.
                    mCount++;
                    if (mCount >= pushMsgList.size()) {
                        mCount = 0;
                    }
                });
            }, 0, 4, TimeUnit.SECONDS);
        }
    }


    /**
     * 滚动展示中奖消息
     */
    public void startRoll() {
        if (rollScheduledFuture == null) {
            // Runs immediately and then every 2 s. Each tick bails out in push mode, on an empty
            // list, or after a close, so a leftover reward timer stays silent.
            rollScheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
                //切到主线程更新视图
                MainLooper.getInstance().post(() -> {
                    if (IS_PUSH) {
                        return;
                    }
                    if (Kits.Empty.check(rollMsgList)) {
                        return;
                    }
                    if (isClickClose) {
                        return;
                    }
                    // Uses the shared mCount, which is only reset when switching into push mode.
                    RollMsgBean.DataBean.ListBean itemBean = rollMsgList.get(mCount);
                    String awReceived = ResourceUtil.getString("aw_received");
                    String start = itemBean.account + awReceived;
                    if (!Kits.Empty.check(itemBean.type)) {
                        // A type of "EXCHANGE" selects the exchanged wording; any other non-empty
                        // type, or an empty one, uses the received wording.
                        start = itemBean.account + (itemBean.type.equals("EXCHANGE") ? ResourceUtil.getString("aw_exchanged") : awReceived);
                    }
                    String end = itemBean.amount + ResourceUtil.getString("aw_yuan_red_envelopes");
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(start + end);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    // Colours only the amount red. The span starts right after the prefix and
                    // covers amount.length() characters. For example, a prefix of length 10 and an
                    // amount of "8.88" give the span 10–14.
                    spannableStringBuilder.setSpan(redSpan, start.length(), start.length() + itemBean.amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tsMsg.setText(spannableStringBuilder);
                    mCount++;
                    if (mCount >= rollMsgList.size()) {
                        mCount = 0;
                    }
                });
            }, 0, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * 关闭中奖滚动定时器
     */
    private void closeTimedRoll() {
        if (null != rollScheduledFuture) {
            // Setting the reference to null lets the next startRoll schedule a new timer, since
            // startRoll only schedules when it is null.
            rollScheduledFuture.cancel(true);
            rollScheduledFuture = null;
        }
    }

    /**
     * 关闭 Push 定时器
     */
    private void closePushTimed() {
        // Marking every notice closed makes a later show(true) count zero open notices and hide
        // the banner.
        if (!Kits.Empty.check(pushMsgList)) {
            //标记所有通知为已关闭
            for (PushNoticeData item : pushMsgList) {
                item.is_close = 1;
            }
        }
        if (null != pushScheduledFuture) {
            pushScheduledFuture.cancel(true);
            pushScheduledFuture = null;
        }
    }

    /**
     * 隐藏滚动消息
     */
    public void hint() {
        // Only hides the view. Timers that are still running keep ticking, and changing the text
        // has no visible effect while the view is GONE.
        if (AwSDK.parentLayout == null) {
            return;
        }
        if (null == rollMsgView) {
            return;
        }
        rollMsgView.setVisibility(View.GONE);
    }

}
