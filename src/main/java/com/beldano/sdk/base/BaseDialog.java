/*
 * Dialog whose constructor applies everything a Builder collected: the content view, click and
 * checked-change listeners looked up by view id, and window size, gravity, dim and animations. A
 * static map keyed by tag records the dialog last shown for each tag. show adds it, dismiss
 * removes it only if the entry still points to that dialog, and hide leaves it in place while
 * setting isHint. getShowing reads that map, so callers such as the example can find a dialog by
 * its tag string.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.beldano.sdk.util.ResourceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 弹窗基类，由 {@link Builder} 按布局名创建。显示中的弹窗按 tag（一般为调用方类名）登记，
 * 供 DialogManage 按 tag 关闭
 */
public class BaseDialog extends Dialog {
    /**
     * One entry per tag: showing a second dialog with the same tag replaces the first in the map.
     */
    private static final Map<String, BaseDialog> SHOWING = new ConcurrentHashMap<>();

    /**
     * 是否被 hide() 隐藏
     */
    public boolean isHint;
    /**
     * A null tag means the dialog is never entered into the map.
     */
    private final String tag;

    private BaseDialog(Builder builder) {
        super(builder.activity);
        tag = builder.tag;
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.contentView);
        setCanceledOnTouchOutside(builder.cancelTouchOut);
        // Ids missing from the content view are skipped silently, and checked-change listeners are
        // attached only to CompoundButton views.
        for (int i = 0; i < builder.clickListeners.size(); i++) {
            View view = findViewById(builder.clickListeners.keyAt(i));
            if (view != null) {
                view.setOnClickListener(builder.clickListeners.valueAt(i));
            }
        }
        for (int i = 0; i < builder.checkListeners.size(); i++) {
            View view = findViewById(builder.checkListeners.keyAt(i));
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setOnCheckedChangeListener(builder.checkListeners.valueAt(i));
            }
        }
        Window window = getWindow();
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = builder.width;
        params.height = builder.height;
        // A null gravity or dim, and zero animations, keep the window's existing values.
        if (builder.gravity != null) {
            params.gravity = builder.gravity;
        }
        if (builder.dim != null) {
            params.dimAmount = builder.dim;
        }
        if (builder.windowAnimations != 0) {
            params.windowAnimations = builder.windowAnimations;
        }
        // The edited params only take effect once written back here.
        window.setAttributes(params);
    }

    /**
     * @return 按 tag 取显示中的弹窗，没有则为 null
     */
    public static BaseDialog getShowing(String tag) {
        // The null check matters because ConcurrentHashMap.get throws on a null key.
        return tag == null ? null : SHOWING.get(tag);
    }

    @Override
    public void show() {
        super.show();
        isHint = false;
        if (tag != null) {
            // Registered after super.show, so the map only names dialogs that have gone through
            // show().
            SHOWING.put(tag, this);
        }
    }

    @Override
    public void hide() {
        super.hide();
        isHint = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (tag != null) {
            // Two-argument remove deletes only this instance's entry: if A and then B were shown
            // with the same tag, dismissing A keeps B registered.
            SHOWING.remove(tag, this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final View contentView;
        private final String tag;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Integer gravity;
        private Float dim;
        private int windowAnimations;
        private boolean cancelTouchOut;
        /**
         * Keyed by view id; adding a second listener for the same id replaces the first.
         */
        private final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
        private final SparseArray<CompoundButton.OnCheckedChangeListener> checkListeners = new SparseArray<>();

        /**
         * @param layoutName 布局资源名
         * @param tag        弹窗标识，一般为调用方类名
         */
        public Builder(Activity activity, String layoutName, String tag) {
            // Inflating with a null root drops the XML root's layout params, so the dialog's size
            // comes only from width and height.
            this(activity, inflate(activity, layoutName), tag);
        }

        public Builder(Activity activity, View contentView, String tag) {
            this.activity = activity;
            this.contentView = contentView;
            this.tag = tag;
        }

        /**
         * @param width 像素，-1 为 MATCH_PARENT
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Converts with the display density and truncates: for example, 300 dp at density 2.0
         * gives 600 px, and 101 dp at 1.5 gives 151 px.
         */
        public Builder widthDp(int dp) {
            width = dp2px(dp);
            return this;
        }

        public Builder heightDp(int dp) {
            height = dp2px(dp);
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * @param dim 背景变暗程度 0~1
         */
        public Builder dim(float dim) {
            this.dim = dim;
            return this;
        }

        public Builder setWindowAnimations(int styleId) {
            windowAnimations = styleId;
            return this;
        }

        /**
         * @param cancelTouchOut 点击弹窗外部是否关闭
         */
        public Builder cancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        public Builder addViewCheckBoxChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            checkListeners.put(viewId, listener);
            return this;
        }

        public BaseDialog build() {
            return new BaseDialog(this);
        }

        private static View inflate(Activity activity, String layoutName) {
            return LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
        }

        private int dp2px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        }
    }
}
