/*
 * Shows a draggable floating icon (an ImageView) inside the host ViewGroup supplied through
 * Builder and Params. Touches are sorted into taps and drags using the system touch slop. When a
 * drag is released, the ball animates to the nearer horizontal edge. A delayed runnable puts the
 * ball to sleep after 5 s without a touch: changeBollIcon then pins it to a screen edge with a
 * half icon at reduced alpha. A new touch or wakeUp brings back the full icon. Icons come from
 * packaged drawables, or, when isCustomIcon is set, from the three static URLs loaded through
 * Glide. Set these static fields and iconScale before building, because Params and initRes read
 * them when the ball is constructed.
 */
package com.beldano.sdk.floatball.floatballview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 描述:悬浮球
 */
public class FloatBall implements View.OnTouchListener {

    /**
     * 图标缩放比例
     */
    public static volatile int iconScale;
    /**
     * Offset in dp added below the vertical centre to place the first top margin. It is read once
     * in init, so changing it later does not move an existing ball.
     */
    public static volatile int floatOffset = 75;
    /**
     * Passed to ViewCompat.setElevation, which takes pixels, so the ball draws above its siblings.
     */
    private static final int MAX_ELEVATION = 64;
    private final Params params;
    private final Activity activity;
    private ImageView ball;//悬浮球  IMAGE
    private Drawable drawableIcon; //悬浮球图标
    private Drawable leftHalfIcon;
    private Drawable rightHalfIcon;
    /**
     * Set true on ACTION_DOWN and cleared after a tap or at the end of the snap animation. While
     * it is true, postDelaySleep and the sleep runnable do nothing.
     */
    private boolean isMove;//正在移动悬浮球 true:正在移动,false:已移动
    /**
     * Starts true on each press and is cleared once the finger moves past mTouchSlop on either
     * axis. ACTION_UP then chooses between click and snap based on it.
     */
    private boolean isClick;
    private ViewGroup.MarginLayoutParams layoutParams;
    private int mTouchSlop;
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Distance from the touch point to the ball's margins at press time. Subtracting it during a
     * move keeps the grabbed spot under the finger instead of jumping the ball's corner there.
     */
    private int xDelta;
    private int yDelta;
    private int mDownX;
    private int mDownY;
    /**
     * Largest leftMargin that keeps the whole ball on screen, which is the right-hand snap target.
     */
    private int maxWidth;
    private int maxHeight;
    public static boolean isCustomIcon;
    public static volatile String leftIconUrl = "";
    public static volatile String middleIconUrl = "";
    public static volatile String rightIconUrl = "";
    /**
     * Turns the automatic sleep on and off. When false, the ball never switches to the half icon,
     * even after being dragged past an edge.
     */
    public static boolean hideHalfLater = true;

    /**
     * 休眠呼吸
     */
    private boolean isSleep;

    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Order matters: initRes must load the drawables and touch slop, and computeScreenSize must
     * set the screen size, before init reads mScreenWidth and applies the icon.
     */
    public FloatBall(Params params) {
        this.params = params;
        this.activity = params.activity;
        initRes();
        computeScreenSize();
        init();
    }

    /**
     * 初始化资源
     */
    private void initRes() {
        // In custom mode the three URLs are only preloaded. drawableIcon and the half icons stay
        // unset here, so the placeholders used later in that mode are null.
        if (isCustomIcon) {
            //缓存图片
            preloadDrawableUrl(leftIconUrl);
            preloadDrawableUrl(middleIconUrl);
            preloadDrawableUrl(rightIconUrl);
        } else {
            drawableIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_float_icon_gift_pack"));
            leftHalfIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_half_float_left_gift_pack"));
            rightHalfIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_half_float_right_gift_pack"));
        }
        // Touch slop in pixels, scaled for this device. It is the threshold for treating a gesture
        // as a drag.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * 预加载 URL 图片
     */
    private void preloadDrawableUrl(String url) {
        // Downloads each image ahead of time and caches the decoded resource on disk, so the later
        // into(ball) loads can be served from the cache.
        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .preload();
    }

    /**
     * Adds the navigation bar size to the display size: to the width in landscape, to the height
     * in portrait. For example, a 1080×2160 portrait display with a 120 px bar gives 1080×2280. If
     * the activity is already destroyed, the method returns before assigning, and the fields keep
     * their earlier values (0 on the first call).
     */
    public void computeScreenSize() {
        WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += navigationBarHeight;
        } else {
            point.y += navigationBarHeight;
        }
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    public void setVisibility(int visibility) {
        if (ball != null)
            ball.setVisibility(visibility);
    }

    public int getVisibility() {
        if (ball != null) {
            return ball.getVisibility();
        }
        return View.GONE;
    }

    private void init() {
        ball = new ImageView(activity);
        // The view is added to the root before its layout params are built; they are applied at
        // the end of init.
        params.rootView.addView(ball);
        // Here isSleep is still false, so this only loads the full icon and posts the sleep timer.
        // That is why it can run before layoutParams exists.
        changeBollIcon();
        ball.setOnTouchListener(this);
        ViewCompat.setElevation(ball, MAX_ELEVATION);
        //设置悬浮框的位置和大小
        if (params.rootView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(params.width, params.height);
        } else if (params.rootView instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(params.width, params.height);
        }
        // For example, a screen width of 1080 and a ball width of 150 give a maxWidth of 930.
        maxWidth = mScreenWidth - params.width;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        layoutParams.leftMargin = 0;
        maxHeight = mScreenHeight;
        // Centres the ball vertically, then pushes it down by floatOffset. For example, with a
        // height of 2280, a ball of 150 and dip2px(75) = 225: 1140 − 75 + 225 = 1290.
        layoutParams.topMargin = maxHeight / 2 - layoutParams.height / 2 + DensityUtil.dip2px(floatOffset);
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        ball.setLayoutParams(layoutParams);
        postDelaySleep();
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves during the drag, so
        // view-relative coordinates would shift under the finger.
        final int touchX = (int) event.getRawX();
        final int touchY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://按下
                mDownX = touchX;
                mDownY = touchY;
                xDelta = touchX - layoutParams.leftMargin;// 获取小悬浮窗的view距离左边的距离
                yDelta = touchY - layoutParams.topMargin;// 获取小悬浮窗的view距离上面的距离
                //移动
                isMove = true;
                //点击
                isClick = true;
                //非休眠状态
                isSleep = false;
                // With isSleep cleared, this restores the full icon. No sleep timer is posted
                // because isMove is already true.
                changeBollIcon();
                break;
            case MotionEvent.ACTION_UP:// 离开
                //判断属于点击还是移动
                if (isClick) {
                    // A tap clears isMove but does not post a new sleep timer; only the click
                    // listener is invoked.
                    isMove = false;
                    if (null != params.onClickListener) {
                        params.onClickListener.onClick(ball);
                    }
                } else {
                    // Each frame reads the current leftMargin again and moves it by
                    // interpolatedTime of the remaining distance. For example, a margin of 400 at
                    // time 0.5 heading left becomes 200. The side is chosen by where the finger
                    // was released, not by where the ball is.
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int curLeftMargin = layoutParams.leftMargin;
                            if (touchX < mScreenWidth / 2) {
                                //靠左移动
                                layoutParams.leftMargin = (int) (curLeftMargin - (curLeftMargin * interpolatedTime));
                            } else {
                                //靠右移动
                                layoutParams.leftMargin = (int) (curLeftMargin + ((maxWidth - curLeftMargin) * interpolatedTime));
                            }
                            ball.setLayoutParams(layoutParams);
                        }
                    };
                    animation.setDuration(params.duration);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // If the drag crossed an edge (isSleep set), the snapped ball switches
                            // to the half icon. Otherwise the full icon stays and the 5 s sleep
                            // timer starts.
                            isMove = false;
                            changeBollIcon();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ball.startAnimation(animation);
                }
                break;
            case MotionEvent.ACTION_MOVE: //移动
                //小幅度移动认为是点击
                int mDx = touchX - mDownX;
                int mDy = touchY - mDownY;
                if (Math.abs(mDx) > mTouchSlop || Math.abs(mDy) > mTouchSlop) {
                    // 超出一定的距离就不算点击
                    isClick = false;
                }
                // Dragging the ball more than half its width past either side edge marks it
                // asleep, so the release turns it into a half icon.
                if (touchX - xDelta < -(layoutParams.width / 2) || touchX - xDelta > mScreenWidth - (layoutParams.width / 2)) {
                    isSleep = true;
                }
                //设置拖拽之后的位置
                layoutParams.leftMargin = touchX - xDelta <= -(layoutParams.width / 2) ? -(layoutParams.width / 2) : Math.min(touchX - xDelta, maxWidth + (layoutParams.width / 2));
                // Clamps topMargin to between 0 and maxHeight − width. Params gives equal width
                // and height, so this is the ball's own size.
                layoutParams.topMargin = touchY - yDelta <= 0 ? 0 : Math.min(touchY - yDelta, maxHeight - layoutParams.width);
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;

                ball.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        ball.getRootView().invalidate();
        // Returning true for every action keeps the rest of the gesture coming to this listener,
        // including MOVE and UP.
        return true;
    }

    /**
     * 判断悬浮球位置
     * <p>
     * 根据所在的半边屏幕 切换图标
     */
    public void changeBollIcon() {
        // When asleep, the ball snaps to the edge on the same side as its leftMargin: 0 or
        // maxWidth, with the matching half icon. Otherwise it shows the full icon and restarts the
        // sleep countdown.
        if (isSleep && hideHalfLater) {
            if (layoutParams.leftMargin <= mScreenWidth / 2) {
                layoutParams.leftMargin = 0;
                loadLeftRightIcon(true, ImageView.ScaleType.FIT_START);
            } else {
                layoutParams.leftMargin = maxWidth;
                loadLeftRightIcon(false, ImageView.ScaleType.FIT_END);
            }
            ball.setLayoutParams(layoutParams);
        } else {
            loadBigIcon();
            postDelaySleep();
        }
    }

    /**
     * 左右图标
     */
    private void loadLeftRightIcon(boolean isLeft, ImageView.ScaleType scaleType) {
        if (ball == null) {
            return;
        }
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // Half icons are drawn at 65 % opacity; loadBigIcon sets it back to fully opaque.
        ball.setAlpha(0.65f);
        if (isCustomIcon) {
            //加载自定义url图标
            Glide.with(activity).load(isLeft ? leftIconUrl : rightIconUrl).apply(new RequestOptions().placeholder(isLeft ? leftHalfIcon : rightHalfIcon)).into(ball);
        } else {
            //加载默认图标
            ball.setImageDrawable(isLeft ? leftHalfIcon : rightHalfIcon);
        }
        // FIT_START or FIT_END keeps the half image flush against the edge it is snapped to.
        ball.setScaleType(scaleType);
    }

    /**
     * 展开图标
     */
    private void loadBigIcon() {
        if (ball == null) {
            return;
        }
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        ball.setAlpha(1.0f);
        if (isCustomIcon) {
            //加载自定义 url 图标
            Glide.with(activity).load(middleIconUrl).apply(new RequestOptions().placeholder(drawableIcon)).into(ball);
        } else {
            //加载默认图标
            ball.setImageDrawable(drawableIcon);
        }
    }

    /**
     * Runs 5 s after postDelaySleep. It checks the conditions again on the UI thread, because a
     * touch may have started since the timer was posted.
     */
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            //满足休眠的条件
            if (hideHalfLater && !isSleep && !isMove) {
                isSleep = true;
                changeBollIcon();
            }
        }
    };

    /**
     * 延迟 5s 休眠
     */
    public void postDelaySleep() {
        // Removing any pending runnable first means repeated calls keep a single timer and restart
        // the 5 s countdown.
        if (hideHalfLater && !isSleep && !isMove) {
            if (ball != null) {
                ball.removeCallbacks(action);
                ball.postDelayed(action, 5 * 1000);
            }
        }
    }

    /**
     * 唤醒悬浮球
     */
    public void wakeUp() {
        // Clearing isSleep makes changeBollIcon take the full-icon branch and start a new
        // countdown.
        isSleep = false;
        changeBollIcon();
    }

    /**
     * Width and height are computed once, when Params is created, from the current iconScale as a
     * percentage. For example, dip2px(50) = 150 with iconScale 80 gives 150 × 80 / 100 = 120. An
     * iconScale of 0 gives a size of 0.
     */
    private static class Params {
        private final Activity activity;
        /**
         * Length in milliseconds of the edge-snap animation.
         */
        private final int duration = 150;
        private final int width = DensityUtil.dip2px(50) * iconScale / 100;
        private final int height = DensityUtil.dip2px(50) * iconScale / 100;
        private ViewGroup rootView;
        private View.OnClickListener onClickListener;

        Params(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Captures the activity, host root and click listener. build() then constructs the ball, which
     * immediately adds itself to rootView.
     */
    public static class Builder {
        private final Params params;

        public Builder(Activity activity, ViewGroup rootView) {
            params = new Params(activity);
            params.rootView = rootView;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            params.onClickListener = onClickListener;
            return this;
        }

        public FloatBall build() {
            return new FloatBall(params);
        }
    }

}
