package com.beldano.sdk.ui.view.recycler;

/**
 * 列表 item 点击回调，使用方重写 onItemClick。
 *
 * @param <T>  item 数据类型
 * @param <VH> ViewHolder 类型
 */
public class RecyclerItemCallback<T, VH> {

    /**
     * @param position 位置
     * @param model    该位置的数据
     * @param tag      区分同一 item 内不同的点击控件
     * @param holder   该位置的 ViewHolder
     */
    public void onItemClick(int position, T model, int tag, VH holder) {
        // 默认不处理
    }
}
