/*
 * Lets the logged-in user set an account alias through a dialog with a text field. show() builds
 * the dialog, shows the current display account and keeps a reference to the input field. The
 * alter button calls setAlias, which checks the text and sends it to the server. On success the
 * cached user info and the float-ball web view are updated, and then the dialog closes.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class SetAccountAliasDialog {
    
    /**
     * Assigned in show(); setAlias reads it, so it relies on show() having run first.
     */
    private EditText etAccountAlias;
    private BaseDialog setAccountAliasDialog;
    
    public void show() {
        Activity activity = AwSDK.mActivity;
        dismiss();
        setAccountAliasDialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> {
                    setAlias(activity);
                })
                .build();
        setAccountAliasDialog.show();
        TextView tvAccount = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // The label is left unchanged when no user info is cached.
            tvAccount.setText(ResourceUtil.getString("aw_current_account") + "：" + userInfo.show_account);
        }
        etAccountAlias = setAccountAliasDialog.findViewById(ResourceUtil.getId(activity, "et_account_alias"));
    }
    
    private void setAlias(Activity activity) {
        String accountAlias = etAccountAlias.getText().toString();
        // Invalid input stops here, before any request is made.
        if (!Kits.checkAccountAlias(accountAlias)) {
            return;
        }
        HttpClient.setAlias(activity, accountAlias, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult result) {
                super.onNext(result);
                // Reloads the cached user, changes only show_account and saves it back, so other
                // stored fields keep their values.
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.show_account = accountAlias;
                    MMKVUtils.saveUserInfo(userInfo);
                }
                ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));
                // Reloaded so the web view shows the new alias.
                FloatBallHelper.get().webViewReLoad();
                SetAccountAliasDialog.this.dismiss();
            }
        });
    }
    
    private void dismiss() {
        if (setAccountAliasDialog != null) {
            setAccountAliasDialog.dismiss();
        }
    }
}
