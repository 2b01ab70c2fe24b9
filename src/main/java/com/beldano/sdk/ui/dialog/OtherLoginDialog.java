/*
 * Builds and shows a dialog where the user picks a login method, choosing a vertical 330dp layout
 * or a landscape 380dp layout from Constants.IS_LANDSCAPE. show builds the dialog first, then
 * looks up its views and fills the horizontal RecyclerView, so initRecyclerView only works after
 * otherLoginDialog exists. Each login item first checks the agreement checkbox in ivSelect, then
 * records a click event through MMKVUtils and starts the chosen login flow.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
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

public class OtherLoginDialog {

    private ImageView ivBack, ivSelect;
    private HorizontalLoginTypeListAdapter2 horizontalAdapter;
    private BaseDialog otherLoginDialog;
    private List<String> loginTypeList2;
    /**
     * Static, so it is shared by every instance for the life of the process; the agreement event
     * is saved at most once per process.
     */
    private static boolean isReport; //数据采集，同意协议的事件只上报一次

    /**
     * count and startMillis keep openLog's click tally across calls on the same instance,
     * whichever of the two views was tapped.
     */
    private int count = 0; // 点击次数
    private long startMillis = 0; // 每次连续点击开始的时间

    public void show(Activity activity) {
        show(activity, false);
    }

    /**
     * isOneKey only changes the back button, which then also calls
     * PhoneOneKeyLoginPresent.showLoadingDialog(5000) before closing.
     */
    public void show(Activity activity, boolean isOneKey) {
        // Closes any dialog this instance already shows, so calling show twice never leaves two
        // copies open.
        dismiss();
        // A new filtered copy is made on each show, so Constants.LOGIN_TYPE_LIST2 itself is never
        // changed.
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2); // 处理json数据

        String layoutName = "aw_dialog_other_login_vertical";
        int widthDp = 330;

        if (Constants.IS_LANDSCAPE) {
            widthDp = 380;
            layoutName = "aw_dialog_other_login";
        }

        otherLoginDialog = new BaseDialog.Builder(activity, layoutName,
                getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    if (isOneKey) new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    // ivSelect is assigned only after build, so the null check covers a click
                    // before the lookup below has run.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }

                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> {
                    // 打开调试日志
                    openLog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> {
                    // 打开调试日志
                    openLog();
                })
                .build();
        // findViewById calls below need the dialog built and shown first.
        otherLoginDialog.show();

        ImageView ivLogo = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo")); // logo
        // With no logo name configured, the logo view is hidden. The debug-log tap target on the
        // logo then cannot be reached, which leaves tv_log.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable logo = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(logo);
        }

        ivSelect = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The stored agreement state is restored only when IS_AGREE_POLICY is set. Otherwise the
        // checkbox keeps its state from the layout.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }

        ivBack = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        initRecyclerView(activity);
    }

    /**
     * The 3000 ms window is measured from the first tap of a run, not from the previous tap.
     * Example: taps at 0, 1000, 2000, 2500 and 2900 ms reach count 5 and toggle logging. A tap at
     * 3100 ms would start a new run with count 1.
     */
    public void openLog() {
        long time = System.currentTimeMillis();

        if (startMillis == 0 || (time - startMillis > 3000)) {
            // 不是连续点击就重新计数
            startMillis = time;
            count = 1;
        } else {
            count++;
        }

        // 3s内点击5下就开启/关闭
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Both are reset so the next toggle needs another five fresh taps.
            count = 0;
            startMillis = 0;
        }
    }

    public void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager horizontalLayoutManager = new SyLinearLayoutManager(activity, SyLinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(horizontalAdapter);
    }

    /**
     * The item callback ignores position and tag and passes only the type string to clickItem.
     */
    private HorizontalLoginTypeListAdapter2 initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter2 horizontalAdapter = new HorizontalLoginTypeListAdapter2(activity);
        horizontalAdapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        horizontalAdapter.setData(loginTypeList2);
        return horizontalAdapter;
    }

    private void clickItem(Activity activity, String model) {
        // With the box unchecked, a toast is shown and no event or login happens.
        if (ivSelect != null && !ivSelect.isSelected()) {
            String msg = ResourceUtil.getString("aw_read_agree_agreement");
            ToastUtil.toast(msg);
            return;
        }

        // Only the four strings kept by handleAdapterData can arrive here. Any other value would
        // fall through the switch and do nothing.
        switch (model) {
            case "LOGIN_PHONE":
                // 一键登录
                clickReport("app_login_phone");
                new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                break;
            case "LOGIN_USER":
                // 账号登录
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity);
                break;
            case "LOGIN_WEIXIN":
                //wechat
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
            case "LOGIN_VISITOR":
                // 立即体验（快速登录）
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                // Visitor login passes null for the four leading arguments and gives only the type
                // "LOGIN_VISITOR" with false.
                LoginRegisterPresent.register(null, null,
                        null, null, "LOGIN_VISITOR", false);
                break;
        }
    }

    /**
     * The event is only saved locally through MMKVUtils with the device MAC as its one property.
     * Sending it is left to other code.
     */
    private void clickReport(String eventName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventName;
        // properties is written in place, so the map must already exist when EventsBean is built.
        Map<String, Object> properties = eventsBean.properties;
        properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Keeps the four supported login types in their original order and drops everything else.
     * Duplicates are kept, so a repeated type shows twice. An empty input gives an empty list and
     * an empty RecyclerView.
     */
    private List<String> handleAdapterData(List<String> loginTypeList) {
        Iterator<String> iterator = loginTypeList.iterator();
        List<String> list = new ArrayList<>();

        while (iterator.hasNext()) {
            String str = iterator.next();
            if (str.equals("LOGIN_PHONE") || str.equals("LOGIN_USER") || str.equals("LOGIN_VISITOR") || str.equals("LOGIN_WEIXIN")) {
                list.add(str);
            }
        }

        return list;
    }

    /**
     * Safe to call before any show, because it does nothing while otherLoginDialog is still null.
     */
    public void dismiss() {
        if (otherLoginDialog != null)
            otherLoginDialog.dismiss();
    }
}
