/*
 * Binds coupons to rows that show the amount, the minimum spend, the expiry, the type label and a
 * selection box. Rows whose is_enable is "0" are greyed out. Single selection is kept in each
 * item's isSelect field. A tap on the box or the row of an enabled coupon first makes that item
 * the only selected one through setSelect, then reports it to recItemClick with tag 0. No notify
 * call is made in this class, so redrawing the other rows is left to the listener or the caller.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.CouponBean;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.List;

public class CashCouponAdapter extends BaseAdapter<CouponBean.DataBean, CashCouponAdapter.ViewHolder> {

    public CashCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<CouponBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_cash_coupon_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponBean.DataBean dataBean = data.get(position);
        // Each text is set only when its value is non-empty, so a recycled row can keep the
        // previous coupon's text for a missing field.
        if (!Kits.Empty.check(dataBean.expire)) {
            holder.tvCashTime.setText("有效期至" + dataBean.expire);
        }

        // The amount and condition appear only when both full and reduce are present. For example,
        // full "100" and reduce "10" show "10" as the number and insert "100" into the condition
        // text.
        if (!Kits.Empty.check(dataBean.full) && !Kits.Empty.check(dataBean.reduce)) {
            holder.tvCashNum.setText(dataBean.reduce);
            holder.tvCashName.setText(String.format("满%1s元可用", dataBean.full, dataBean.reduce));
        }
        // Only "0" counts as disabled. Any other non-empty value gets the normal background and
        // colour, and an empty value changes neither.
        if (!Kits.Empty.check(dataBean.is_enable)) {
            if (dataBean.is_enable.equals("0")) {
                holder.rlCouponBg.setBackgroundResource(ResourceUtil.getDrawableId(context, "aw_adapter_cash_num_gray_bg"));
                holder.tvCashName.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context, "aw_color_80E76A59")));
            } else {
                holder.rlCouponBg.setBackgroundResource(ResourceUtil.getDrawableId(context, "aw_adapter_cash_num_bg"));
                holder.tvCashName.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context, "aw_color_E76A59")));
            }
        }
        // Every type other than "PLATFORM", including an empty one, gets the second label.
        if (!Kits.Empty.check(dataBean.type) && "PLATFORM".equals(dataBean.type))
            holder.tvCashType.setText("平台券");
        else holder.tvCashType.setText("限定券");

        // The box's drawn state comes from isSelect == 1 through setSelected, not from the
        // CheckBox's own checked state.
        holder.cbCheck.setSelected(dataBean.isSelect == 1);

        holder.cbCheck.setOnClickListener(v -> {
            // A disabled coupon only shows a toast; the selection and the listener are left
            // untouched.
            if ("0".equals(dataBean.is_enable)) {
                ToastUtil.toast("此代金券不可用");
                return;
            }
            setSelect(position);
            recItemClick.onItemClick(position, dataBean, 0, holder);
        });
        holder.rlCoupon.setOnClickListener(v -> {
            if ("0".equals(dataBean.is_enable)) {
                ToastUtil.toast("此代金券不可用");
                return;
            }
            setSelect(position);
            recItemClick.onItemClick(position, dataBean, 0, holder);
        });
    }

    /**
     * Walks the whole list, setting 1 at position and 0 everywhere else, so at most one coupon is
     * selected. For example, a tap at position 2 of 4 gives 0,0,1,0. A null or empty list is left
     * as it is.
     */
    private void setSelect(int position) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == position) {
                    data.get(i).isSelect = 1;
                } else {
                    data.get(i).isSelect = 0;
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCashNum;
        private final TextView tvCashName;
        private final TextView tvCashTime;
        private final TextView tvCashType;
        private final CheckBox cbCheck;
        private final RelativeLayout rlCoupon;
        private final RelativeLayout rlCouponBg;


        public ViewHolder(View itemView) {
            super(itemView);
            tvCashNum = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_num"));
            tvCashName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_name"));
            tvCashTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_time"));
            tvCashType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_type"));
            cbCheck = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rb_check"));
            rlCoupon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_coupon"));
            rlCouponBg = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_crash_num"));
        }
    }
}
