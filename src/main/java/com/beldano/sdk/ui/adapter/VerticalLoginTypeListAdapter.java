/*
 * Binds a list of login-type keys to vertical rows in a RecyclerView, each row showing a localized
 * label and an icon chosen per key. BaseAdapter supplies the data list, the context and the
 * recItemClick callback. This class names the row layout by its resource name and builds
 * ViewHolder instances that look up their views by id name. onBindViewHolder then sets each row's
 * spacing, text and icon, plus a click listener that reports the row back with TAG_SELECT.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class VerticalLoginTypeListAdapter extends BaseAdapter<String, VerticalLoginTypeListAdapter.ViewHolder> {

    /**
     * Passed as the tag argument on every row click, so a listener can compare against it; it is a
     * mutable static shared by all instances.
     */
    public static int TAG_SELECT = 0;

    public VerticalLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> dataList) {
        super.addData(dataList);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item_vertical";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The cast holds only while rlItem is the row's root view placed directly in the
        // RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rlItem.getLayoutParams();
        // Margins are set on every bind because holders are recycled: a holder moved from row 3 to
        // row 0 would otherwise keep its 10dp gap above the first row.
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            //间距
            layoutParams.topMargin = DensityUtil.dip2px(10.0F);
        }

        final String type = data.get(position);

        Drawable loginTypeDrawable = null;
        switch (type) {
            case "LOGIN_VISITOR": {
                // With a list of exactly one entry, e.g. only LOGIN_VISITOR, the row reads as an
                // enter-game button; with two or more entries it shows the fast-game label.
                if (data.size() == 1) {
                    //仅有游客登录时显示进入游戏
                    holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    //游客登录
                    holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_fast_game"));
                }
                loginTypeDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor_vertical"));
                break;
            }
            case "LOGIN_USER": {
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_account_login"));
                loginTypeDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account_vertical"));
                break;
            }
            case "LOGIN_WEIXIN": {
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_wx_login"));
                loginTypeDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin_vertical"));
                break;
            }
            case "LOGIN_PHONE": {
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_phone_number_login"));
                loginTypeDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone_vertical"));
                break;
            }
        }

        // A key matching no case leaves the drawable null, so the icon and text from the holder's
        // previous binding stay in place.
        if (loginTypeDrawable != null) {
            holder.ivIcon.setImageDrawable(loginTypeDrawable);
        }


        // The lambda captures this bind's position and type; the callback receives them together
        // with TAG_SELECT and the holder.
        holder.rlItem.setOnClickListener(v -> {

            if (recItemClick != null) {
                recItemClick.onItemClick(position, type, TAG_SELECT, holder);
            }

        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvLoginTypeName;
        private final ImageView ivIcon;
        private final RelativeLayout rlItem;

        /**
         * Views are found by resource name through ResourceUtil once per holder at construction,
         * so binding does no lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_item"));
            ivIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_icon"));
            tvLoginTypeName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type_name"));
        }
    }
}
