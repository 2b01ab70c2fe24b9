/*
 * Lets the user pick a cash coupon from a list, or choose not to use one, and reports the choice
 * through CashCouponAdapterClickListener. show builds the dialog and its RecyclerView adapter.
 * setData must come after show, because it returns early while the adapter is null. setData fills
 * the list, remembers the item flagged isSelect == 1, and marks the no-coupon box when no item is
 * flagged. The close icon and the no-use views always close the dialog, a list item closes it only
 * when a listener is set, and the back key is consumed.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.ui.adapter.CashCouponAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class CashCouponDialog {

    private BaseDialog cashCouponDialog;
    /**
     * Choices are reported only when this is set. Without it, list taps do nothing and the no-use
     * views only close the dialog.
     */
    private CashCouponAdapterClickListener cashCouponAdapterClickListener;

    /**
     * The coupon currently chosen, or null for none. The close icon reports it unchanged, so the
     * caller's previous choice stands.
     */
    private CouponBean.DataBean selectCoupon;


    private CashCouponAdapter adapter;

    private CheckBox cbNoUse;


    public void show(Activity activity) {
        dismiss();

        cashCouponDialog = new BaseDialog.Builder(activity, "aw_dialog_use_crash", CashCouponDialog.this.getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 340)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    if (cashCouponAdapterClickListener != null) {
                        cashCouponAdapterClickListener.CashCouponClickItem(selectCoupon, null, "");
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_no_use_crash"), v -> noUseCoupon())
                .addViewOnclick(ResourceUtil.getId(activity, "no_use_crash"), v -> noUseCoupon())
                .build();
        cashCouponDialog.show();

        cbNoUse = cashCouponDialog.findViewById(ResourceUtil.getId(activity, "no_use_crash"));


        //拦截返回键
        cashCouponDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                    return true;
                }
                return false;
            }
        });

        initRecyclerView(activity);

    }

    /**
     * Clears every item's isSelect flag and redraws the list before reporting a null coupon with a
     * fixed tip text. Without a listener it only closes the dialog.
     */
    private void noUseCoupon() {
        if (cashCouponAdapterClickListener != null) {

            if (adapter.getDataSource() != null) {
                for (CouponBean.DataBean datum : adapter.getDataSource()) {
                    datum.isSelect = 0;
                }
                adapter.notifyDataSetChanged();
            }

            selectCoupon = null;
            // The box shows the no-coupon state through its selected state, the same way setData
            // sets it.
            cbNoUse.setSelected(true);
            cashCouponAdapterClickListener.CashCouponClickItem(null, null, "不使用代金券 >");
        }
        dismiss();
    }

    private void initRecyclerView(Activity activity) {


        RecyclerView mRecyclerView = cashCouponDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CashCouponAdapter(activity);

        adapter.setRecItemClick(new RecyclerItemCallback<CouponBean.DataBean, CashCouponAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, CouponBean.DataBean model, int tag, CashCouponAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (cashCouponAdapterClickListener != null) {
                    // The tapped model becomes the remembered selection and the no-coupon box is
                    // unmarked before the dialog closes.
                    selectCoupon = model;
                    cashCouponAdapterClickListener.CashCouponClickItem(model, null, "");

                    cbNoUse.setSelected(false);
                    dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void dismiss() {
        if (cashCouponDialog != null) {
            cashCouponDialog.dismiss();
        }
    }

    //设置代金券数据
    public void setData(CouponBean couponBean) {

        // Data passed before show, or a null bean or list, is dropped. The progress dialog is
        // closed only once real data arrives.
        if (adapter == null) {
            return;
        }

        if (couponBean == null || couponBean.data == null) {
            return;
        }
        ProgressDialogUtil.getInstance().close();

        adapter.setData(couponBean.data);


        boolean isSelect = false;
        // If several items are flagged, the last one wins; flags 0, 1, 1 make the third item
        // selectCoupon. With no flagged item, selectCoupon keeps its earlier value and the
        // no-coupon box is marked.
        for (CouponBean.DataBean datum : couponBean.data) {
            if (datum.isSelect == 1) {
                selectCoupon = datum;
                isSelect = true;
            }
        }


        cbNoUse.setSelected(!isSelect);

    }

    public void setCashCouponAdapterClickListener(CashCouponAdapterClickListener cashCouponAdapterClickListener) {
        this.cashCouponAdapterClickListener = cashCouponAdapterClickListener;
    }

    /**
     * couponBean is the chosen coupon or null, and tip is the text to show; every call in this
     * class passes null for couponBeans.
     */
    public interface CashCouponAdapterClickListener {
        void CashCouponClickItem(CouponBean.DataBean couponBean, CouponBean couponBeans, String tip);
    }
}
