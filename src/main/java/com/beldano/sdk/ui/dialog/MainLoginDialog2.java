/*
 * Shows the SDK's main login dialog, which offers a horizontal list of login types and switches
 * between a primary list and a "more" list. show() builds the dialog from a portrait or landscape
 * layout, wires its click handlers, restores the agreement checkbox from MMKV and fills the
 * RecyclerView with the first list. Instance fields hold the built views so that refreshLayout()
 * can later swap the list data and the back-button visibility. isFirstLayout tracks which of the
 * two lists is showing. Item clicks require the agreement checkbox to be ticked before they open a
 * phone, account, visitor or WeChat login.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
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
import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

/**
 * <pre>
 *     desc   : 主登录弹窗
 * </pre>
 */
public class MainLoginDialog2 {

    /**
     * The dialog currently shown by this instance; dismiss() closes it, and show() calls dismiss()
     * first so repeated calls replace it rather than stacking.
     */
    private BaseDialog mainLoginDialog;
    private HorizontalLoginTypeListAdapter2 horizontalAdapter;
    private VerticalLoginTypeListAdapter verticalAdapter;
    private ImageView ivSelect;
    private ImageView ivBack;
    private TextView tvMoreLoginType;
    private Dialog localPreDialog;
    /**
     * Primary login types, filtered by handleAdapterData; shown while isFirstLayout is true.
     */
    private List<String> loginTypeList;
    /**
     * Secondary login types behind "more login type"; when empty, that link is hidden.
     */
    private List<String> loginTypeList2;
    /**
     * Static, so it is shared by all instances; show() resets it from the stored agreement state,
     * so the privacy-agreement click is reported only when it was not already agreed, and at most
     * once until the next show().
     */
    private static boolean isReport = false;

    //用于打开日志彩蛋计数
    private int count = 0;
    /**
     * Start time of the current five-tap window in openLog(); 0 means no window is open.
     */
    private long startMillis = 0;
    /**
     * Not reset by show(), so a reused instance keeps whichever list was last shown.
     */
    private boolean isFirstLayout = true;

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * preDialog is the dialog to return to from the back arrow; it is hidden only after this
     * dialog is shown, so one of the two is always on screen.
     */
    public void show(Activity activity, Dialog preDialog) {
        dismiss();
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        localPreDialog = preDialog;
        String layout = "aw_dialog_main_login2_vertical";
        int width = 330;
        if (Constants.IS_LANDSCAPE) {
            layout = "aw_dialog_main_login_horizontal2";
            width = 380;
        }
        // Sizing is in dp: 330 wide in portrait and 380 in landscape.
        mainLoginDialog = new BaseDialog.Builder(activity, layout, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // On the first list, back returns to preDialog if there is one and closes this
                    // dialog; on the "more" list, it only switches back to the first list.
                    if (isFirstLayout) {
                        if (preDialog != null) {
                            preDialog.show();
                        }
                        MainLoginDialog2.this.dismiss();
                    } else {
                        refreshLayout();//切换布局 & 刷新列表
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), v -> {
                    clickReport("app_click_moreLoginType");
                    refreshLayout();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    // Only the first tick per isReport cycle is reported; untoggling and
                    // retoggling sends nothing more.
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> openLog())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> openLog())
                .build();
        mainLoginDialog.show();
        if (preDialog != null) {
            preDialog.dismiss();
        }
        isReport = MMKVUtils.isCheckAgreeAgreemen();
        ImageView ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource configured, the logo view is hidden; this also hides the openLog()
        // tap target on the logo.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(drawable);
        }
        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The stored agreement state is applied to the checkbox only when IS_AGREE_POLICY is set.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        // With no saved accounts there is nothing to go back to, so the back arrow is hidden and
        // the hardware back key is consumed, so the dialog cannot be left without logging in.
        if (isFirstLayout) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                });
            }
        }

        tvMoreLoginType = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        tvMoreLoginType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        if (Kits.Empty.check(loginTypeList2)) {
            tvMoreLoginType.setVisibility(View.GONE);
        }
        initRecyclerView(activity);
        // Re-reads the stored agreement on every show so the checkbox matches MMKV after another
        // dialog changed it.
        mainLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mainLoginDialog != null && ivSelect != null) {
                    if (Constants.IS_AGREE_POLICY) {
                        ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                    }
                }
            }
        });
    }

    /**
     * Toggles debug logging after five taps within 3000 ms of the first tap. Example: taps at 0,
     * 400, 900, 1500 and 2200 ms give count 1 to 5, which flips LogTool.isDebug and clears the
     * window. A tap at 3100 ms instead starts a new window with count 1.
     */
    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        if (startMillis == 0 || (currentTimeMillis - startMillis) > 3000) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count++;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0;
        }
    }

    /**
     * The list scrolls horizontally in both orientations; the adapter is kept in horizontalAdapter
     * so refreshLayout() can replace its data.
     */
    public void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        //水平布局
        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager(activity, SyLinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(horizontalAdapter = initHorizontalAdapter(activity));
    }

    public void refreshLayout() {
        // The flag flips before the null check, so the state changes even when the views are not
        // yet bound and nothing else is updated.
        isFirstLayout = !isFirstLayout;
        if (ivBack == null || tvMoreLoginType == null) {
            return;
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
        if (ivBack != null) {
            // Back is visible on the "more" list; on the first list, it shows only when there is a
            // preDialog to return to.
            if (!isFirstLayout) {//点击更多登录，数据源被替换了，这个时候展示返回按钮
                ivBack.setVisibility(View.VISIBLE);
            } else {
                if (localPreDialog != null) {
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(View.GONE);
                }
            }
        }
        if (tvMoreLoginType != null) {
            tvMoreLoginType.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        // The back key listener is added again here; it is never removed, so once the back key is
        // consumed it stays consumed for this dialog.
        if (Kits.Empty.check(userInfoList)) {
            mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }
        // Only the adapter data is swapped; the RecyclerView and its layout manager stay the same.
        List<String> data = isFirstLayout ? loginTypeList : loginTypeList2;
        if (horizontalAdapter != null) {
            horizontalAdapter.setData(data);
        }
    }

    //横竖屏都使用水平列表
    private HorizontalLoginTypeListAdapter2 initHorizontalAdapter(final Activity activity) {
        HorizontalLoginTypeListAdapter2 adapter = new HorizontalLoginTypeListAdapter2(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }


    /**
     * When ivSelect is bound and unticked, a toast asks the user to agree and nothing else
     * happens. The first-agreement report then runs before the switch, even for an unknown model,
     * which matches no case and does nothing further.
     */
    private void clickItem(Activity activity, String model) {
        if (ivSelect != null) {
            if (!ivSelect.isSelected()) {
                String string = ResourceUtil.getString("aw_read_agree_agreement");
                ToastUtil.toast(string);
                return;
            }
        }
        agreeAgreementReport();
        switch (model) {
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                // Phone and account dialogs receive mainLoginDialog so they can return to it.
                new PhoneLoginDialog2().show(activity, mainLoginDialog, false);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity, mainLoginDialog);
                break;
            case "LOGIN_VISITOR"://游客
                // Visitor login goes straight to registration, so repeated fast taps are dropped
                // to avoid duplicate requests.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
        }
    }

    /**
     * Builds a named event carrying the device MAC and hands it to MMKVUtils.saveEventData.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        Map<String, Object> properties = eventsBean.properties;
        properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Clears the stored flag before saving the event, so "app_agreement_first_agree" is recorded
     * once per stored flag and not on every login.
     */
    private void agreeAgreementReport() {
        //首次注册或者登录 上报勾选服务协议
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            Map<String, Object> properties = eventsBean.properties;
            properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }

    /**
     * Removes unsupported types in place, so the list passed in, a Constants list here, is itself
     * modified. The same list object is returned. Example: [LOGIN_PHONE, X, LOGIN_WEIXIN] becomes
     * [LOGIN_PHONE, LOGIN_WEIXIN].
     */
    private List<String> handleAdapterData(List<String> loginTypeList) {
        Iterator<String> iterator = loginTypeList.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next();
            if (!(type.equals("LOGIN_PHONE") || type.equals("LOGIN_USER") || type.equals("LOGIN_VISITOR") || type.equals("LOGIN_WEIXIN"))) {
                iterator.remove();
            }
        }
        return loginTypeList;
    }

    public void dismiss() {
        if (mainLoginDialog != null) {
            mainLoginDialog.dismiss();
        }
    }
}
