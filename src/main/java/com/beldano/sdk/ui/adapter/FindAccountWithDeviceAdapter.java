/*
 * Lists accounts found for the device, with each row showing the account and its last login time.
 * A tap on the go-login label is forwarded to recItemClick with TAG_SELECT, the position, the
 * row's data and the holder. Only that label is clickable; a tap elsewhere on the row does nothing
 * here.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class FindAccountWithDeviceAdapter extends BaseAdapter<FindAccountWithDeviceBean.DataBean, FindAccountWithDeviceAdapter.ViewHolder> {

    public static int TAG_SELECT = 0;

    public FindAccountWithDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<FindAccountWithDeviceBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_find_account_with_device";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FindAccountWithDeviceBean.DataBean item = data.get(position);
        holder.tvAccount.setText(item.account);
        holder.tvTime.setText(item.last_login);
        holder.btLoginType.setOnClickListener(v -> {
            // The listener may be unset, in which case the tap is ignored.
            if (recItemClick != null) {
                recItemClick.onItemClick(position, item, TAG_SELECT, holder);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView btLoginType;
        private final TextView tvAccount;
        private final TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_go_login"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            tvTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_time"));
        }
    }
}
