/*
 * Renders login methods as icon-over-label buttons laid side by side, with a 35 dp icon and an
 * extra LOGIN_MORE entry. Binding converts the type string into an id, sets the label and icon for
 * that id, and forwards clicks with TAG_SELECT to the inherited click callback. A posted task then
 * sizes each button to an equal share of the parent's padded-in width. That width is cached in
 * totalWidth on first use and reused by every later bind.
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

public class HorizontalLoginTypeListNewAdapter extends BaseAdapter<String,HorizontalLoginTypeListNewAdapter.ViewHolder> {

    /**
     * Cached inner width of the parent; 0 means not yet measured, and once set it is never
     * recomputed.
     */
    private int totalWidth =0;
    /**
     * Click tag passed to the callback; no other value is sent here.
     */
    public static int TAG_SELECT = 0;
    public HorizontalLoginTypeListNewAdapter(Context context) {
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
        // Name of the item layout, which must hold a Button with id bt_login_type.
        return "aw_adapter_one_key_login_type_item";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String loginType = data.get(position);
        int loginTypeId = 0;
        Drawable drawable = null;
        // Unknown strings become -1, so neither text nor icon is set and a reused view keeps its
        // old content.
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
            case "LOGIN_MORE":
                loginTypeId = 4;
                break;
            default:
                loginTypeId=-1;
                break;
        }
        switch (loginTypeId){
            case 0:
                // The visitor label depends on list size: a single visitor entry shows
                // aw_click_enter_game, otherwise aw_fast_game.
                if (data.size()==1){
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else{
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_fast"));
                break;
            case 1:
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_account"));
                break;
            case 2:
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_phone"));
                break;
            case 3:
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_wechat"));
                break;
            case 4:
                // This label is a literal string rather than a resource lookup, so it is not
                // localised with the others.
                holder.btLoginType.setText("其他登录");
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_other"));
                break;

        }

        // Bounds are set by hand because setCompoundDrawables uses them as given. The icon is a 35
        // dp square on top of the text.
        if (drawable!=null) {
            int dpSize = DensityUtil.dp2px(35f);
            drawable.setBounds(0, 0, dpSize, dpSize);
            holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
        }
        // position is the bind-time index captured by the lambda, and is passed along with the
        // type string itself.
        holder.btLoginType.setOnClickListener(v->{
            if (recItemClick!=null){
                recItemClick.onItemClick(position,loginType,TAG_SELECT,holder);
            }
        });

        // Runs after the next layout pass, so the parent already has a real width when it is read.
        holder.btLoginType.post(() -> {
            if (totalWidth == 0) { // 假设认为总宽度不变，仅测量一次
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            // Each button gets totalWidth divided by the item count, rounded down; for example,
            // 720 px over 4 items gives 180 px.
            int itemWidth = totalWidth / data.size();
            holder.btLoginType.setWidth(itemWidth);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(@NonNull View view) {
            super(view);
            // Resolves the button by resource name; a layout without bt_login_type leaves the
            // field null.
            btLoginType = view.findViewById(ResourceUtil.getId(view.getContext(),"bt_login_type"));
        }
    }
}
