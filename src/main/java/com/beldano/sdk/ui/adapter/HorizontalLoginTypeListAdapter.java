/*
 * Lays out the available login methods side by side, giving each button a label, a top icon and an
 * equal share of the parent's inner width. Taps report the method string to recItemClick with
 * TAG_SELECT. The width is measured once after layout and cached in totalWidth, which all rows
 * share.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class HorizontalLoginTypeListAdapter extends BaseAdapter<String, HorizontalLoginTypeListAdapter.ViewHolder> {

    public static int TAG_SELECT = 0;

    public HorizontalLoginTypeListAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the parent's inner width; zero means it has not been measured yet. It is only written
     * while it is still zero, so a later change in the parent's size is not picked up.
     */
    private int totalWidth = 0;

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item_horizontal";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String type = data.get(position);
        Drawable drawable = null;
        switch (type) {
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone"));
                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account"));
                break;
            case "LOGIN_VISITOR":
                // When visitor is the only method, it gets the enter-game label instead of the
                // fast-game one.
                if (data.size() == 1) {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor"));
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin"));
                break;
        }
        // For an unknown type both text and icon are left as they were, so a recycled button keeps
        // its old content.
        if (drawable != null) {
            // The bounds are set to a 43dp square by hand because setCompoundDrawables draws using
            // the bounds exactly as given.
            int iconSize = DensityUtil.dp2px(43f);
            drawable.setBounds(0, 0, iconSize, iconSize);
            holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
        }
        holder.btLoginType.setOnClickListener(v -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, type, TAG_SELECT, holder);
            }
        });
        // Split the parent's inner width evenly across all items
        holder.btLoginType.post(() -> {
            // Posting waits for layout so the parent has a real width. If the parent still reports
            // zero, totalWidth stays zero and is measured again on the next bind.
            if (totalWidth == 0) {
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            // For example, a 1080px parent with 30px padding on each side gives 1020, so three
            // methods get 340 each. Integer division drops any remainder; 1020 split over 7 gives
            // 145 each and leaves 5px unused.
            int itemWidth = totalWidth / data.size();
            holder.btLoginType.setWidth(itemWidth);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }
    }
}
