/*
 * Binds saved login accounts to rows that show the display account, an icon for the login type,
 * and a delete button. Both row taps and delete taps go to the shared recItemClick listener from
 * BaseAdapter. The listener tells the two apart by the tag it receives, TAG_SELECT or TAG_DELETE,
 * along with the position, the item and the holder.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class AccountListAdapter extends BaseAdapter<LoginResultBean.DataBean, AccountListAdapter.ViewHolder> {

    /**
     * These tag values are passed to recItemClick; they are mutable statics, and the listener
     * compares against them.
     */
    public static int TAG_SELECT = 0;
    public static int TAG_DELETE = 1;

    public AccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<LoginResultBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_accoun_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoginResultBean.DataBean accountBean = data.get(position);
        // Delete shows only while more than one account is listed. For example, with two accounts
        // both rows show it; after one is removed and the list rebinds, the remaining row hides
        // it.
        holder.ivDelete.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        holder.tvAccount.setText(accountBean.show_account);
        // A type outside these four leaves the icon untouched, so a recycled row keeps the icon
        // from its previous binding.
        switch (accountBean.type) {
            case "LOGIN_PHONE":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_phone"));
                break;
            case "LOGIN_USER":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_user"));
                break;
            case "LOGIN_VISITOR":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_visitor"));
                break;
            case "LOGIN_WEIXIN":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_weixin"));
                break;
        }
        // The position and item captured at bind time are what the listener receives.
        holder.ivDelete.setOnClickListener(v -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, accountBean, TAG_DELETE, holder);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, accountBean, TAG_SELECT, holder);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivLoginType;
        private final TextView  tvAccount;
        private final ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by resource name through ResourceUtil instead of by generated
            // ids.
            ivLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            tvAccount   = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            ivDelete    = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_delete"));
        }
    }
}
