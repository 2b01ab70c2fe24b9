/*
 * Generic RecyclerView adapter: subclasses name the item layout and wrap each inflated view in a
 * holder. The adapter keeps the list, reports 0 items while it is null, and redraws everything
 * through notifyDataSetChanged after each change.
 */
package com.beldano.sdk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: RecyclerView 适配器基类，item 布局按名称加载
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> data;
    protected RecyclerItemCallback<T, VH> recItemClick;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return item 布局资源名
     */
    public abstract String getLayoutName();

    public abstract VH newViewHolder(View itemView);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false gives the item the parent's layout params while leaving attachment to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, getLayoutName()), parent, false);
        return newViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 替换全部数据并刷新
     */
    public void setData(List<T> data) {
        // The given list itself is kept, so later addData and removeElement calls change the
        // caller's list; null becomes an empty list.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除一项并刷新全部（各项绑定时记录的位置随之更新）
     */
    public void removeElement(int position) {
        // Out-of-range positions are ignored; for example, position 3 on a 3-item list changes
        // nothing.
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * @return 当前数据（可直接修改）
     */
    public List<T> getDataSource() {
        return data;
    }

    public void setRecItemClick(RecyclerItemCallback<T, VH> recItemClick) {
        this.recItemClick = recItemClick;
    }
}
