/*
 * Wraps LinearLayoutManager's layout pass so that an IndexOutOfBoundsException thrown while laying
 * out children is logged through LogTool instead of crashing the app.
 */
package com.beldano.sdk.ui.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.util.LogTool;

/**
 * LinearLayoutManager：数据被改动而未及时通知时，布局不崩溃（记录日志后跳过本次布局）。
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation takes LinearLayoutManager.HORIZONTAL or VERTICAL, and reverseLayout lays items
     * out starting from the end.
     */
    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The exception ends this layout pass early; any other exception type still propagates
            // as before.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogTool.e(e);
        }
    }
}
