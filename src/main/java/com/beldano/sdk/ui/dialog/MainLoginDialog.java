/*
 * Shows a login-method chooser dialog with two pages: the first lists the filtered entries of
 * Constants.LOGIN_TYPE_LIST1, the second those of LOGIN_TYPE_LIST2. The "more" and back buttons
 * switch pages through refreshLayout, which flips the shared isFirstLayout flag and swaps the
 * adapter's data. Tapping an item is allowed only while the agreement checkbox is selected; the
 * tap then saves click events through MMKVUtils and starts the phone, account, visitor or WeChat
 * flow. show must run before refreshLayout or clickItem can use the views, because the views are
 * only bound after the dialog is shown. Five quick taps on the logo or log text toggle
 * LogTool.isDebug.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.weichat.extension.WeChatExtension;

public class MainLoginDialog {

    /**
     * Holds the dialog currently shown; each show replaces it, and dismiss closes it.
     */
    private BaseDialog mainLoginDialog;
    private ImageView ivBack;
    private TextView tvMoreLoginType;
    /**
     * Each list is the same object as its Constants list, so the filtering in handleAdapterData
     * also removes entries from the Constants lists themselves.
     */
    private List<String> loginTypeList, loginTypeList2;

    /**
     * Only one adapter is ever created, chosen by orientation; refreshLayout updates whichever one
     * is non-null.
     */
    private VerticalLoginTypeListAdapter verticalAdapter;
    private HorizontalLoginTypeListAdapter horizontalAdapter;

    /*开启调试模式快速点击*/
    private int count = 0;
    /**
     * Start time of the current three-second tap window; 0 means no window is open.
     */
    private long startMillis = 0;
    /*选择协议*/
    private ImageView ivSelect;
    /*true--第一次进入登录界面*/
    private boolean isFirstLayout = true;
    /*true--已经上报一次协议勾选*/
    private static boolean isReport = false;

    /**
     * Builds the dialog with its click handlers first, then looks up views after show(), because
     * the content views exist only once the dialog is shown.
     */
    public void show(final Activity activity) {
        // Closing any earlier dialog first keeps a single instance on screen when show is called
        // again.
        dismiss();
        // The fresh layout shows the first page, even when this instance's last dialog was left on
        // the second.
        isFirstLayout = true;

        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);

        String layoutResName = "aw_dialog_main_login";
        int widthDp = 320;
        // Landscape uses a wider layout (400dp instead of 320dp) and a horizontal list.
        if (Constants.IS_LANDSCAPE) {
            layoutResName = "aw_dialog_main_login_horizontal";
            widthDp = 400;
        }

        mainLoginDialog = new BaseDialog.Builder(activity, layoutResName, getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // On the first page, back closes the dialog; on the second page it returns to
                    // the first page through refreshLayout.
                    if (isFirstLayout) {
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })

                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), v -> refreshLayout())

                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), v -> new ServiceDialog().show(activity))

                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    // ivSelect is assigned only after the dialog is shown, so this check covers a
                    // click that comes before that.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                    }
                    // isReport is static, so the agreement click event is saved at most once per
                    // process, however many times or in whatever instance the box is toggled.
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

        ImageView ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo; otherwise the logo is loaded from the drawable of that
        // name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable logo = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(logo);
        }

        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        ivSelect.setSelected(Constants.IS_AGREE_POLICY);

        TextView tvService = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
        if (!Constants.IS_SHOW_SERVICE_DIALOG) {
            hintService(tvService);
        }

        ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        if (isFirstLayout) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            // With no saved users, the back icon is hidden and the key listener returns true for
            // KEYCODE_BACK, which consumes the key so it cannot close the dialog.
            ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            }
        }

        tvMoreLoginType = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        // With no second page there is nothing for "more" to switch to, so it is hidden.
        if (Kits.Empty.check(loginTypeList2)) {
            tvMoreLoginType.setVisibility(View.GONE);
        }

        initRecyclerView(activity);

        // Counts entries across both pages; for example 1 + 0 = 1 hides ll_hint, while 1 + 1 = 2
        // keeps it.
        int listSize = 0;
        if (!Kits.Empty.check(loginTypeList)) {
            listSize = loginTypeList.size();
        }
        if (!Kits.Empty.check(loginTypeList2)) {
            listSize = listSize + loginTypeList2.size();
        }
        if (listSize <= 1) {
            LinearLayout llHint = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "ll_hint"));
            llHint.setVisibility(View.GONE);
        }
    }

    /**
     * 三秒内连续点击五次切换本地日志开关
     */
    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        // A tap opens a new window if none is open or if more than 3000 ms have passed since the
        // window started. Taps at 0, 500, 1000, 1500 and 2000 ms reach count 5; a tap at 3500 ms
        // after one at 0 resets count to 1.
        if (startMillis == 0 || currentTimeMillis - startMillis > 3 * 1000) {
            startMillis = currentTimeMillis;
            count = 1;

        } else {
            count++;
        }

        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Resetting means the next toggle needs five fresh taps.
            count = 0;
            startMillis = 0;
        }
    }

    /**
     * 隐藏客服按钮
     */
    public void hintService(TextView tvService) {
        // INVISIBLE, unlike GONE, keeps the view's space in the layout; the padding is 10dp on the
        // left, top and right, and 0 at the bottom.
        int dp10 = DensityUtil.dp2px(10.0F);
        tvService.setVisibility(View.INVISIBLE);
        tvService.setPadding(dp10, dp10, dp10, 0);
    }

    /**
     * 初始化组件
     */
    public void initRecyclerView(final Activity activity) {
        // Both layout managers are built, but only the one for the current orientation is
        // attached.
        RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager horizontalLayoutManager = new SyLinearLayoutManager(activity, SyLinearLayoutManager.HORIZONTAL, false);
        SyLinearLayoutManager verticalLayoutManager = new SyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(Constants.IS_LANDSCAPE ? horizontalLayoutManager : verticalLayoutManager);

        if (Constants.IS_LANDSCAPE) {
            horizontalAdapter = initHorizontalAdapter(activity);
        } else {
            verticalAdapter = initVerticalAdapter(activity);
        }
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    /**
     * 刷新组件数据
     */
    public void refreshLayout() {
        // The flag flips before the null check, so the page state changes even when no views are
        // bound yet.
        isFirstLayout = !isFirstLayout;

        if (ivBack == null || tvMoreLoginType == null) {
            return;
        }

        ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
        if (ivBack != null) {
            // On the first page, back is shown only when saved users exist; on the second page it
            // is always shown so the user can return.
            ivBack.setVisibility(isFirstLayout ? (Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE) : View.VISIBLE);
        }
        if (tvMoreLoginType != null) {
            tvMoreLoginType.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }

        // With no saved users, the BACK key stays consumed on either page.
        if (Kits.Empty.check(userInfoList)) {
            mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        // true means the first page, false the second.
        List<String> data = isFirstLayout ? loginTypeList : loginTypeList2;
        if (horizontalAdapter != null) {
            horizontalAdapter.setData(data);
        } else if (verticalAdapter != null) {
            verticalAdapter.setData(data);
        }
    }

    /*事件处理*/

    private VerticalLoginTypeListAdapter initVerticalAdapter(final Activity activity) {
        // Item taps pass the type string to clickItem; the adapter starts with first-page data.
        VerticalLoginTypeListAdapter adapter = new VerticalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, VerticalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, VerticalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    /**
     * Same wiring as the vertical adapter, for landscape.
     */
    private HorizontalLoginTypeListAdapter initHorizontalAdapter(final Activity activity) {
        HorizontalLoginTypeListAdapter adapter = new HorizontalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    /**
     * Without a selected checkbox, this shows a toast and returns before any event is saved or any
     * flow starts.
     */
    private void clickItem(Activity activity, String type) {
        if (ivSelect != null && !ivSelect.isSelected()) {
            String msg = ResourceUtil.getString("aw_read_agree_agreement");
            ToastUtil.toast(msg);
            return;
        }
        // Saves the first-agree event before the dispatch, so it is recorded even for a visitor
        // tap that is then dropped as a fast click.
        agreeAgreementReport();

        switch (type) {
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                // Starts the phone one-key flow with a 5000 ms loading dialog.
                new PhoneOneKeyLoginPresent().showLoadingDialog(5 * 1000);
                break;

            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity);
                break;

            case "LOGIN_VISITOR":
                // Only visitor registration is guarded against repeated taps; a fast repeat is
                // logged and ignored before its click event is saved.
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

            // Unknown types do nothing; handleAdapterData has already removed them from both
            // lists.
            default:
                break;
        }
    }

    /**
     * 上报点击事件
     */
    private void clickReport(String spm) {
        // Events are only stored here through MMKVUtils.saveEventData, each with the device MAC as
        // a property.
        EventData.EventsBean eventData = new EventData.EventsBean();
        eventData.event = spm;
        eventData.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventData);
    }

    /**
     * 上报用户第一次同意协议
     */
    private void agreeAgreementReport() {
        // The flag is cleared before the event is saved, so this event is recorded only while
        // MMKVUtils still reports it as needed.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventData = new EventData.EventsBean();
            eventData.event = "app_agreement_first_agree";
            eventData.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventData);
        }
    }

    /**
     * 删除其他登录方式
     */
    private List<String> handleAdapterData(List<String> list) {
        // Iterator.remove allows deleting during the loop without ConcurrentModificationException.
        // The list must be non-null, have no null entries and support removal.
        for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); ) {
            String type = iterator.next();
            if (!type.equals("LOGIN_PHONE")
                    && !type.equals("LOGIN_USER")
                    && !type.equals("LOGIN_VISITOR")
                    && !type.equals("LOGIN_WEIXIN")) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (mainLoginDialog != null) {
            mainLoginDialog.dismiss();
        }
    }
}
