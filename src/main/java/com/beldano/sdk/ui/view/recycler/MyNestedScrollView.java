/*
 * Adds nothing to NestedScrollView: each constructor passes its arguments straight to the matching
 * superclass constructor, so the class only gives layouts a scroll container of its own type.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 账号下拉列表的滚动容器（在布局中使用）。
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
