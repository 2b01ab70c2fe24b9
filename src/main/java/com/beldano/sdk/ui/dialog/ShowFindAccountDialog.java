/*
 * Shows the result of an account lookup, either a list of accounts found on the device or the
 * single account bound to a phone, chosen by the step argument. showUI hides the calling dialog
 * once this one is up, and the back button shows it again. The copy and login handlers read view
 * fields that are only assigned after build(), which works because the handlers run on later taps.
 * Choosing an account, from the list or the phone result, opens AccountLoginDialog with this
 * dialog and that account name.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.ui.adapter.FindAccountWithDeviceAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.List;

public class ShowFindAccountDialog {
    
    private BaseDialog showFindAccountDialog;
    
    /**
     * Forwards to showUI unchanged.
     */
    public void show(Activity activity, Dialog dialog, String json, int step) {
        showUI(activity, dialog, json, step);
    }
    
    public void showUI(Activity activity, Dialog dialog, String json, int step) {
        dismiss();
        // The previous dialog from this instance is dismissed before the empty check, and the
        // caller's dialog stays open in that case.
        if (Kits.Empty.check(json)) {
            ToastUtil.toast("未有相关账号");
            return;
        }
        // Width in dp: 330 in portrait, 360 in landscape.
        int widthDp = 330;
        if (Constants.IS_LANDSCAPE) {
            widthDp = 360;
        }
        showFindAccountDialog = new BaseDialog.Builder(activity, "aw_show_find_account_dialog", getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // Re-shows the caller's dialog, which was hidden below once this one appeared.
                    if (dialog != null) {
                        dialog.show();
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_copy"), v -> {
                    // tvAccount is assigned after build(), so it is read when the button is tapped
                    // rather than when the handler is set up.
                    String account = tvAccount.getText().toString();
                    Kits.App.copyClipboard(activity, account);
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_copy2"), v -> {
                    String account = tvAssociationAccount.getText().toString();
                    Kits.App.copyClipboard(activity, account);
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_go_login"), v -> {
                    new AccountLoginDialog().show(activity, showFindAccountDialog, tvAssociationAccount.getText().toString());
                })
                .build();
        showFindAccountDialog.show();
        if (dialog != null) {
            // Hidden rather than discarded, so the back button can bring it back.
            dialog.dismiss();
        }
        TextView tvLogin = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "tv_go_login"));
        tvAccount = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        RelativeLayout rlStep1 = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "rl_show_account_step1"));
        rvDevice = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        TextView tvPhone = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "tv_phone"));
        tvAssociationAccount = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "tv_association_account"));
        RelativeLayout rlStep2 = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "rl_show_account_step2"));
        // Step 1 parses the JSON as a device lookup and lists its accounts with the login button
        // hidden. Any other value parses it as a phone lookup, swaps the step-1 panel for step 2
        // and shows the bound phone and account.
        if (step == 1) {
            FindAccountWithDeviceBean findAccountWithDeviceBean = FastJsonUtils.toObj(json, FindAccountWithDeviceBean.class);
            tvLogin.setVisibility(View.GONE);
            initRecyclerView(activity, findAccountWithDeviceBean.data);
        } else {
            FindAccountWithPhoneBean findAccountBean = FastJsonUtils.toObj(json, FindAccountWithPhoneBean.class);
            // Passing null keeps the list without a newly built adapter, since initRecyclerView
            // builds one only for a non-empty list.
            initRecyclerView(activity, null);
            rlStep1.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            rlStep2.setVisibility(View.VISIBLE);
            tvPhone.setText(findAccountBean.data.bind_phone);
            tvAssociationAccount.setText(findAccountBean.data.account);
        }
    }
    
    private RecyclerView rvDevice;
    private TextView tvAssociationAccount;
    private TextView tvAccount;
    private FindAccountWithDeviceAdapter verticalAdapter;
    
    private void dismiss() {
        if (showFindAccountDialog != null) {
            showFindAccountDialog.dismiss();
        }
    }
    
    /**
     * Always sets a fresh layout manager. The adapter is rebuilt only for a non-empty list;
     * otherwise whatever verticalAdapter already holds is set, which is null on a new instance.
     */
    public void initRecyclerView(Activity activity, List<FindAccountWithDeviceBean.DataBean> bean) {
        SyLinearLayoutManager verticalLayoutManager = new SyLinearLayoutManager(activity);
        rvDevice.setLayoutManager(verticalLayoutManager);
        if (!Kits.Empty.check(bean)) {
            verticalAdapter = initVerticalAdapter(activity, bean);
        }
        rvDevice.setAdapter(verticalAdapter);
    }
    
    private FindAccountWithDeviceAdapter initVerticalAdapter(Activity activity, List<FindAccountWithDeviceBean.DataBean> bean) {
        FindAccountWithDeviceAdapter verticalAdapter = new FindAccountWithDeviceAdapter(activity);
        verticalAdapter.setRecItemClick(new RecyclerItemCallback<FindAccountWithDeviceBean.DataBean, FindAccountWithDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, FindAccountWithDeviceBean.DataBean model, int tag, FindAccountWithDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Uses the tapped row's account and passes this dialog as the one to return to.
                new AccountLoginDialog().show(activity, ShowFindAccountDialog.this.showFindAccountDialog, model.account);
            }
        });
        verticalAdapter.setData(bean);
        return verticalAdapter;
    }
}
