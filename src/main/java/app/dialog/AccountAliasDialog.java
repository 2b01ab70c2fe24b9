/*
 * Shows a dialog that lets the logged-in user set a display alias for the account and sends it to
 * the server. show builds the layout, wires the close and submit buttons, and fills in the current
 * account from cached user info. submitAlias validates the typed alias and sends it. On success it
 * writes the alias into the cached user info as show_account, reloads the floating-ball web view
 * and closes the dialog. aliasInput is set only by show, so submitAlias relies on show having run
 * first.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldano.sdk.net.HttpClient;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 设置账号别名
 */
public class AccountAliasDialog {

    public BaseDialog dialog;
    public EditText aliasInput;

    public void show() {
        final Activity activity = AwSDK.mActivity;
        // Dismissing whatever dialog this instance still holds keeps repeated show calls on one
        // instance from stacking dialogs; on a fresh instance dialog is null and nothing happens.
        dismissDialog();//先关闭弹框

        dialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", AccountAliasDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), view -> onAlterClick(activity, view))
                .build();
        dialog.show();

        //账号
        TextView tvAccount = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        // When no user info is cached, the account label keeps the text it has in the layout.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            tvAccount.setText(ResourceUtil.getString("aw_current_account") + "：" + userInfo.show_account);
        }

        //别名
        aliasInput = dialog.findViewById(ResourceUtil.getId(activity, "et_account_alias"));
    }

    /**
     * 关闭弹窗
     */
    private void onCloseClick(View view) {
        dismissDialog();
    }

    /**
     * 修改账号别名
     */
    private void onAlterClick(Activity activity, View view) {
        submitAlias(activity);
    }

    public final void submitAlias(Activity activity) {
        String alias = aliasInput.getText().toString();
        //合规性校验
        if (!Kits.checkAccountAlias(alias)) {
            return;
        }
        //修改别名
        HttpClient.setAlias(activity, alias, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult bean) {
                super.onNext(bean);
                // The cached user info is read again at response time rather than reused from
                // show; when none is cached, only the toast, the reload and the dismiss follow.
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.show_account = alias;
                    MMKVUtils.saveUserInfo(userInfo);
                }
                ToastUtil.toast(ResourceUtil.getString("aw_account_alias_set_success"));
                FloatBallHelper.get().webViewReLoad();
                dismissDialog();
            }
        });
    }

    /**
     * 关闭弹框
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
