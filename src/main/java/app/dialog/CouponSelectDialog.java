/*
 * Shows a coupon-picking dialog with a list of coupons and a separate "no coupon" row and box, and
 * reports the choice to a CouponSelectListener. showDialog builds the dialog and then initList
 * attaches a new adapter, so setCoupons does nothing until showDialog has run. Tapping a list item
 * passes that coupon to the listener. The no-coupon row or box clears every item's isSelect and
 * passes null with a label. Closing passes the current selectedCoupon back unchanged. The close
 * button and the no-coupon path always dismiss the dialog; an item tap dismisses it only when a
 * listener is set.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

import com.beldano.sdk.ui.adapter.CashCouponAdapter;

/**
 * 代金券选择弹窗，展示可用代金券列表并返回用户选择结果。
 */
public class CouponSelectDialog {

    /**
     * The dialog currently shown by this instance; showDialog dismisses it before replacing it.
     */
    public BaseDialog dialog;
    public CheckBox noCouponCheckBox;
    public CouponSelectListener listener;
    public CashCouponAdapter adapter;
    /**
     * The coupon last tapped or preselected by setCoupons; null stands for "no coupon".
     */
    public CouponBean.DataBean selectedCoupon;

    /**
     * The dialog is 400dp wide in landscape and 340dp otherwise.
     */
    public void showDialog(Activity ctx) {
        // Dismisses any dialog this instance already shows, so a repeated call does not stack two.
        dismissDialog();
        int width = Constants.IS_LANDSCAPE ? 400 : 340;

        dialog = new BaseDialog.Builder(ctx, "aw_dialog_use_crash", CouponSelectDialog.class.getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(ctx, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(ctx, "rl_no_use_crash"), this::onRowClick)
                .addViewOnclick(ResourceUtil.getId(ctx, "no_use_crash"), this::onCheckBoxClick)
                .build();
        dialog.show();
        noCouponCheckBox = dialog.findViewById(ResourceUtil.getId(ctx, "no_use_crash"));
        // Back is consumed, so the dialog closes only through its close button, the no-coupon
        // controls or an item tap.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false; // 让其他按键正常处理
        });
        // initList reads views from the dialog, so it has to run after the dialog is built and
        // assigned.
        initList(ctx);
    }

    private void onCheckBoxClick(View v) {
        selectNoCoupon();
    }

    /**
     * Reports the current selection unchanged, which may be null, with an empty label, then
     * closes.
     */
    private void onCloseClick(View v) {
        if (listener != null) {
            listener.onCouponSelected(selectedCoupon, null, "");
        }
        dismissDialog();
    }

    /**
     * Each call creates a fresh adapter, so coupons passed to setCoupons earlier are dropped and
     * must be set again.
     */
    public final void initList(Activity ctx) {
        RecyclerView rv = dialog.findViewById(ResourceUtil.getId(ctx, "recyclerView"));
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        adapter = new CashCouponAdapter(ctx);
        adapter.setRecItemClick(new RecyclerItemCallback<CouponBean.DataBean, CashCouponAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, CouponBean.DataBean model, int tag, CashCouponAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // With no listener set, tapping an item neither records the coupon nor closes the
                // dialog.
                if (listener != null) {
                    selectedCoupon = model;
                    listener.onCouponSelected(model, null, "");
                    // A real coupon was picked, so the no-coupon box is unmarked.
                    noCouponCheckBox.setSelected(false);
                    dismissDialog();
                }
            }
        });
        rv.setAdapter(adapter);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns without change when the adapter doesn't exist yet (before showDialog) or when there
     * is no data. The progress dialog is closed only when data arrives.
     */
    public void setCoupons(CouponBean couponInfo) {
        if (adapter == null) {
            return;
        }
        if (couponInfo == null || couponInfo.data == null) {
            return;
        }
        // 关闭进度框
        ProgressDialogUtil.getInstance().close();
        adapter.setData(couponInfo.data);
        boolean noCouponSelected = true;
        // If several coupons have isSelect 1, the last one wins. If none does, the no-coupon box
        // is marked and no coupon stays selected.
        selectedCoupon = null;
        for (CouponBean.DataBean coupon : couponInfo.data) {
            if (coupon.isSelect == 1) {
                selectedCoupon = coupon;
                noCouponSelected = false;
            }
        }
        // The box is marked only when no coupon had isSelect 1. For example, an empty list leaves
        // selectedCoupon null and marks the box.
        noCouponCheckBox.setSelected(noCouponSelected);
    }

    private void onRowClick(View v) {
        selectNoCoupon();
    }

    /**
     * Clearing the selection and notifying happen only with a listener set, but the dialog is
     * dismissed either way.
     */
    public final void selectNoCoupon() {
        if (listener != null) {
            // The data source can be null when setCoupons has not filled the adapter yet.
            if (null != adapter.getDataSource()) {
                for (CouponBean.DataBean dataBean : adapter.getDataSource()) {
                    dataBean.isSelect = 0;
                }
                adapter.notifyDataSetChanged();
            }
            selectedCoupon = null;
            noCouponCheckBox.setSelected(true);
            // The third argument is the label text for the no-coupon choice. The other paths pass
            // an empty string.
            listener.onCouponSelected(null, null,"不使用代金券 >");
        }
        dismissDialog();
    }

    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    public interface CouponSelectListener {
        /**
         * data is the chosen coupon or null for none. This class always passes null for
         * couponBean.
         */
        void onCouponSelected(CouponBean.DataBean data, CouponBean couponBean, String text);
    }
}
