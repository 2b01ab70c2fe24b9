/*
 * Builds a horizontal strip of login-method buttons, each with a 35 dp icon drawn above its text.
 * For every row, the type string is first translated to a numeric id, and that id chooses the
 * label and the large icon variant. LOGIN_MORE adds an entry with a literal label. Taps are passed
 * to the inherited click callback tagged TAG_SELECT. After layout, a posted task gives each button
 * an equal slice of the parent's width minus padding, measured once into totalWidth and shared by
 * all rows.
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

public class PhoneLoginTypeListAdapter extends BaseAdapter<String,PhoneLoginTypeListAdapter.ViewHolder> {

    /**
     * Parent width without padding, in pixels; it stays 0 until the first posted task measures it,
     * and is not updated afterwards.
     */
    private int totalWidth =0;
    /**
     * The only tag this adapter sends to the click callback.
     */
    public static int TAG_SELECT = 0;
    public PhoneLoginTypeListAdapter(Context context) {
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
        // Runtime name of the row layout; it is expected to contain a Button with id
        // bt_login_type.
        return "aw_adapter_phone_login_type_item";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String loginType = data.get(position);
        int loginTypeId = 0;
        Drawable drawable = null;
        // A type outside the five handled strings maps to -1, and the switch below then sets
        // nothing on the button.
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
                // When the visitor entry is the only item, it uses aw_click_enter_game; with other
                // entries present, aw_fast_game.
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
            case 4:
                // Hard-coded label, unlike the other cases, which read their text from string
                // resources.
                holder.btLoginType.setText("其他登录");
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_new_login_other"));
                break;

        }

        // The bounds must be set before setCompoundDrawables, which does not size the drawable
        // itself. The result is a 35 dp square placed on top.
        if (drawable!=null) {
            int dpSize = DensityUtil.dp2px(35f);
            drawable.setBounds(0, 0, dpSize, dpSize);
            holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
        }
        // The callback receives the captured bind-time position, the type string, TAG_SELECT and
        // this holder.
        holder.btLoginType.setOnClickListener(v->{
            if (recItemClick!=null){
                recItemClick.onItemClick(position,loginType,TAG_SELECT,holder);
            }
        });

        // Deferred with post until the views are laid out, so getWidth on the parent returns its
        // measured size.
        holder.btLoginType.post(() -> {
            if (totalWidth == 0) { // 假设认为总宽度不变，仅测量一次
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            // Equal split with rounding down: 1080 px across 2 items gives 540 px each, and any
            // remainder stays unused.
            int itemWidth = totalWidth / data.size();
            holder.btLoginType.setWidth(itemWidth);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The button is located by name through ResourceUtil rather than through a
            // compile-time id.
            btLoginType = view.findViewById(ResourceUtil.getId(view.getContext(),"bt_login_type"));
        }
    }
}
