/*
 * Presents a quick-login screen for an account remembered on the device. It shows the most recent
 * stored account and a drop-down list for switching to or deleting other stored accounts, requires
 * the agreement checkbox before logging in, and routes to other login screens. show() builds the
 * dialog first, then fills ivSelect, tvAccount, ivLoginType and nestedScrollView and creates the
 * adapter in initRecyclerView. The click handlers run later and rely on those fields, which is why
 * several of them check for null. Stored accounts come from MMKVUtils, and login goes through
 * LoginRegisterPresent with the stored account and password.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.AccountListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.MyNestedScrollView;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 快速登录弹窗
 */
public class AccountFastLoginDialog {

    private BaseDialog accountFastLoginDialog;
    private MyNestedScrollView nestedScrollView;
    private ArrayList<LoginResultBean.DataBean> userInfoList;
    private RecyclerView recyclerView;
    private AccountListAdapter adapter;

    private TextView tvAccount;
    private ImageView ivSelect;
    private ImageView ivLoginType;
    private MainLoginDialog2 mainLoginDialog;

    public void show(Activity activity) {

        // Closes a dialog this instance showed earlier, so calling show() twice does not stack two
        // copies.
        dismiss();

        String layoutName = "aw_dialog_account_fast_login";
        int width = 320;

        // Landscape switches to the horizontal layout and widens the dialog from 320dp to 400dp.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_account_fast_login_horizontal";//横屏资源
            width = 400;
        }

        accountFastLoginDialog = new BaseDialog.Builder(activity, layoutName, this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "rl_tag"), (v) -> {

                    // The toggle does nothing until initRecyclerView has run, since both views are
                    // looked up after build().
                    if (recyclerView != null && nestedScrollView != null) {

                        // A second tap while the list is open only hides it.
                        if (nestedScrollView.getVisibility() == View.VISIBLE) {
                            nestedScrollView.setVisibility(View.GONE);
                            return;
                        }

                        // The list is reloaded from storage on each opening, so deletions and new
                        // logins show up. A null or empty result becomes an empty list, which
                        // keeps the list hidden and logs that no local records exist.
                        userInfoList = MMKVUtils.getUserInfoList();
                        if (Kits.Empty.check(userInfoList)) {
                            userInfoList = new ArrayList<>();
                        }

                        adapter.setData(userInfoList);
                        if (adapter.getDataSource().size() > 0) {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        } else {
                            nestedScrollView.setVisibility(View.GONE);
                            LogTool.e("本地无用户登录记录");
                        }

                    }

                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_other_login"), (view) -> {

                    // Priority order: one-key login when the configured types include LOGIN_ONEKEY
                    // and the device supports it (this calls showLoadingDialog(5000) and closes
                    // this dialog), then phone login when LOGIN_PHONE is configured, else the main
                    // login dialog. The last two receive this dialog, and the main login dialog is
                    // created once and reused on later taps.
                    if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")
                            && PhoneOneKeyLoginPresent.isSupportOneKey) {
                        //支持一键登录
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                        //关闭当前弹窗
                        dismiss();
                    } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        //手机号登录
                        new PhoneLoginDialog2().show(activity, accountFastLoginDialog, true);
                    } else {
                        if (mainLoginDialog == null) {
                            mainLoginDialog = new MainLoginDialog2();
                        }
                        mainLoginDialog.show(activity, accountFastLoginDialog);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), (view) -> {

                    // The agreement box must be ticked before anything else; an unticked box only
                    // produces a toast.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        String hintText = ResourceUtil.getString("aw_read_agree_agreement");
                        ToastUtil.toast(hintText);
                        return;
                    }

                    // The first-agreement event is recorded here, before the account check and the
                    // fast-click guard, so it is saved even when this tap ends without a login.
                    agreeAgreementReport();

                    String showAccount = tvAccount.getText().toString();
                    // The displayed text is the lookup key for the stored record; an empty result
                    // means the shown account is no longer in storage.
                    LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo(showAccount);
                    if (Kits.Empty.check(userInfo)) {

                        //账号不存在
                        ToastUtil.toast(ResourceUtil.getString("aw_account_no_exist"));

                        //从列表中移除
                        List<LoginResultBean.DataBean> data = adapter.getDataSource();
                        // Every entry whose show_account equals the displayed text is removed from
                        // the adapter's list through the iterator, which avoids a
                        // ConcurrentModificationException while looping.
                        if (!Kits.Empty.check(data)) {
                            Iterator<LoginResultBean.DataBean> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                LoginResultBean.DataBean item = iterator.next();
                                if (item.show_account.equals(showAccount)) {
                                    iterator.remove();
                                }
                            }
                        }

                        return;
                    }

                    // The fast-click guard sits after validation, so repeated taps on a missing
                    // account still toast each time; only real login requests are throttled.
                    if (ClickUtils.isFastClick()) {
                        LogTool.e("登录防爆点击");
                        return;
                    }

                    // Login always passes the LOGIN_USER type with the stored account and
                    // password, whatever type the stored record carries.
                    LoginRegisterPresent.login(userInfo.account, userInfo.pwd, null, null, "LOGIN_USER");

                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), (view) -> {

                    if (ivSelect != null) {
                        // The new checkbox state is written to storage so the next dialog can
                        // restore it.
                        ivSelect.setSelected(!ivSelect.isSelected());

                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }

                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), (view) -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), (view) -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), (view) -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), (view) -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .build();
        accountFastLoginDialog.show();

        // Re-applies the saved checkbox state when the dialog is shown, only while IS_AGREE_POLICY
        // is set.
        accountFastLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                if (accountFastLoginDialog == null || ivSelect == null) {
                    return;
                }

                if (Constants.IS_AGREE_POLICY) {
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                }

            }
        });

        ImageView ivLogo = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));

        // An empty LOGO_RES hides the logo; otherwise LOGO_RES names a drawable that is resolved
        // by name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable logoDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(logoDrawable);
        }

        accountFastLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Back is consumed so this dialog cannot be dismissed without choosing a login path.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                return true;
            } else {
                return false;
            }
        });

        ivSelect = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }

        nestedScrollView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "nested_scroll_view"));
        ivLoginType = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_login_type"));
        tvAccount = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));

        // Preselects the first stored account; with none stored the model is null and the account
        // text and icon stay as the layout defines them.
        LoginResultBean.DataBean userInfo = MMKVUtils.getFirstUserInfo();
        setWillLoginAccount(activity, userInfo);

        initRecyclerView(activity);

    }

    /**
     * 同意协议上报
     */
    private void agreeAgreementReport() {

        // Clearing the flag before saving makes the event one-time: later agreements skip this
        // block.
        if (MMKVUtils.needAgreeAgreementReport()) {

            MMKVUtils.setNoNeedAgreeAgreementReport();

            //保存到本地
            EventData.EventsBean eventData = new EventData.EventsBean();
            eventData.event = "app_agreement_first_agree";
            eventData.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventData);
        }
    }

    private void initRecyclerView(Activity activity) {

        recyclerView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AccountListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<LoginResultBean.DataBean, AccountListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, LoginResultBean.DataBean model, int tag, AccountListAdapter.ViewHolder holder) {

                // Selecting a row puts that account into the login area and closes the list;
                // deleting removes it from storage by account and from the adapter by the clicked
                // position.
                if (tag == AccountListAdapter.TAG_SELECT) {

                    //添加到登录区域
                    setWillLoginAccount(activity, model);

                    //隐藏列表
                    nestedScrollView.setVisibility(View.GONE);

                } else if (tag == AccountListAdapter.TAG_DELETE) {
                    //删除
                    MMKVUtils.deleteUserInfo(model.account);
                    //刷新
                    adapter.removeElement(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows model.show_account and an icon matched to model.type; a type outside the four cases
     * leaves the previous icon.
     */
    private void setWillLoginAccount(Activity activity, LoginResultBean.DataBean model) {
        if (model == null) {
            return;
        }
        if (tvAccount != null) {
            tvAccount.setText(model.show_account);
        }
        switch (model.type) {
            case "LOGIN_VISITOR": {
                setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                break;
            }
            case "LOGIN_USER": {
                setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_user_selected"));
                break;
            }
            case "LOGIN_PHONE": {
                setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                break;
            }
            case "LOGIN_WEIXIN": {
                setLoginIcon(ResourceUtil.getDrawableId(activity, "aw_icon_account_weixin_selected"));
                break;
            }
        }
    }

    private void setLoginIcon(int resId) {
        if (ivLoginType != null) {
            ivLoginType.setImageResource(resId);
        }
    }

    /**
     * Only closes the dialog; the fields and the cached MainLoginDialog2 are kept for the next
     * show().
     */
    private void dismiss() {
        if (accountFastLoginDialog != null) {
            accountFastLoginDialog.dismiss();
        }
    }
}
