/*
 * Shows each login-method string as a button in a horizontal row, with a large 58 dp icon above
 * its label. Each bind maps the string to a numeric id and picks the label and icon from resources
 * by that id. Clicks go to the inherited item-click callback with TAG_SELECT. After layout, the
 * parent's inner width is split evenly among all items. That width is kept in totalWidth and
 * shared by every bind, so it is measured by whichever item lays out first.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class HorizontalLoginTypeListAdapter2 extends BaseAdapter<String,HorizontalLoginTypeListAdapter2.ViewHolder> {
    /**
     * Inner width of the parent in pixels, 0 until first measured. It is never reset, so a later
     * change in the parent's size is not picked up.
     */
    private int totalWidth =0;
    /**
     * Tag sent with every click; this adapter only ever sends this one value.
     */
    public static int TAG_SELECT = 0;
    public HorizontalLoginTypeListAdapter2(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public String getLayoutName() {
        // Layout resource name resolved at runtime; the layout must contain a Button with id
        // bt_login_type.
        return "aw_adapter_login_type_item_horizontal2";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String loginType = data.get(position);
        int loginTypeId = 0;
        Drawable drawable = null;
        // Any string other than the four known types gets -1, which matches no case below. A
        // recycled view then keeps the text and icon from its previous bind.
        switch (loginType){
            case "LOGIN_VISITOR":
                loginTypeId = 0;
                break;
            case "LOGIN_USER":
                loginTypeId = 1;
                break;
            case "LOGIN_PHONE":
                loginTypeId = 2;
                break;
            case "LOGIN_WEIXIN":
                loginTypeId = 3;
                break;
            default:
                loginTypeId=-1;
                break;
        }
        switch (loginTypeId){
            case 0:
                // A visitor entry that is the only item gets the aw_click_enter_game label;
                // alongside other types it gets aw_fast_game.
                if (data.size()==1){
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else{
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_fast_large"));
                break;
            case 1:
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_account_large"));
                break;
            case 2:
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_phone_large"));
                break;
            case 3:
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_wechat_large"));
                break;

        }
        // setCompoundDrawables draws with the bounds exactly as set, so the square size must be
        // applied before the call. A null drawable leaves the button's existing icon in place.
        if (drawable!=null) {
            int dpSize = DensityUtil.dp2px(58f);
            drawable.setBounds(0, 0, dpSize, dpSize);
            holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
        }
        // The lambda captures position and loginType from this bind, so the callback reports the
        // values the row had when it was bound.
        holder.btLoginType.setOnClickListener(v->{
            if (recItemClick!=null){
                recItemClick.onItemClick(position,loginType,TAG_SELECT,holder);
            }
        });

        // Posted so that it runs after layout, when the parent's width is known; during bind the
        // parent may not be measured yet.
        holder.btLoginType.post(() -> {
            if (totalWidth == 0) { // 假设认为总宽度不变，仅测量一次
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            // Integer division: for example, 1000 px over 3 items gives 333 px each, leaving 1 px
            // unused.
            int itemWidth = totalWidth / data.size();
            holder.btLoginType.setWidth(itemWidth);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The id is looked up by its name at runtime rather than through a generated field.
            btLoginType = view.findViewById(ResourceUtil.getId(view.getContext(),"bt_login_type"));
        }
    }
}
