/*
 * Builds and drives a phone-number login dialog that swaps between two states on one layout:
 * entering a number, then entering the texted code. Button handlers gate every login path behind
 * the agreement checkbox and a fast-click guard, then hand off to LoginRegisterPresent,
 * AccountLoginDialog or WeChatExtension. Two flags toggle the views: isFirstLayout switches
 * between number and code entry, and isClickMore switches between the small and large icon lists.
 * show must run first, because every other method reads the views it looks up. Analytics events
 * are queued through MMKVUtils.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.adapter.PhoneLoginTypeListAdapter;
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
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

public class PhoneLoginDialog2 {
    /**
     * Dialog that was on screen before this one; it is hidden once this dialog shows and shown
     * again when the back button leaves the first state.
     */
    private Dialog preDialog;
    private BaseDialog phoneLoginDialog;
    private EditText etPhone, etVerify;
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    /**
     * Countdown helper for the resend button tv_send, while sendVerifyCodeUtil drives the tv_next
     * button; both start together once a code is sent.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil2;
    private RelativeLayout rlInputCode, rlInputNum;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewLarge;
    private RelativeLayout rlInput;
    private ImageView ivSelect;
    private TextView tvQuestion;
    private TextView tvTime, tvPhoneNum;
    private LinearLayout llPrivacy;
    private ImageView ivLogo;
    private ImageView ivBack;
    /**
     * True while the number-entry state is shown; refreshLayout flips it and show sets it back to
     * true, as every show starts in the number-entry views.
     */
    private boolean isFirstLayout = true;
    private PhoneLoginTypeListAdapter phoneLoginTypeAdapter;
    private HorizontalLoginTypeListAdapter2 phoneLoginTypeAdapterLarge;
    /**
     * The first list feeds the small icon row and may end in "LOGIN_MORE"; the second feeds the
     * large icon row.
     */
    private List<String> loginTypeList, loginTypeList2;
    private boolean isShowOtherLogin;
    private boolean isOneKey;

    /**
     * True while the large icon list replaces the input area; refreshRecyclerView flips it and
     * show does not reset it.
     */
    private boolean isClickMore;

    /**
     * Click count and the time of the first click in the current window, used only by openLog.
     */
    private int count = 0;
    private long startMillis = 0;

    /**
     * Static, so it is shared by every instance: once set, the first agreement-toggle event is not
     * reported again until show reloads it from storage.
     */
    private static boolean isReport;

    public PhoneLoginDialog2() {
    }


    public void show(Activity activity, boolean isShowOtherLogin) {
        show(activity, null, isShowOtherLogin);
    }

    public void show(Activity activity, boolean isOneKey, boolean isShowOtherLogin) {
        show(activity, null, isOneKey, isShowOtherLogin);
    }

    public void show(Activity activity, Dialog dialog, boolean isShowOtherLogin) {
        show(activity, dialog, false, isShowOtherLogin);
    }

    /**
     * The other show overloads all land here, with a null previous dialog and/or isOneKey set to
     * false.
     */
    public void show(Activity activity, Dialog dialog, boolean isOneKey, boolean isShowOtherLogin) {
        // Closes any dialog this instance already built, so repeated calls never stack two copies.
        dismiss();
        this.preDialog = dialog;
        this.isOneKey = isOneKey;
        this.isShowOtherLogin = isShowOtherLogin;

        // Filtering makes new lists, so adding "LOGIN_MORE" below never changes the Constants
        // lists.
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        // The "more" entry is offered only when the second list keeps at least one known type, for
        // example when it holds "LOGIN_WEIXIN".
        if (!Kits.Empty.check(loginTypeList2)) {
            loginTypeList.add("LOGIN_MORE");
        }

        String layoutStr = Constants.IS_LANDSCAPE ? "aw_phone_login_new" : "aw_phone_login_new_vertical";

        // Width is given in dp: 360 in landscape and 330 in portrait.
        int width = Constants.IS_LANDSCAPE ? 360 : 330;
        phoneLoginDialog = new BaseDialog.Builder(activity, layoutStr, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // Back first undoes whatever is open. The icon list is checked before the
                    // code-entry state, so one press closes only the large list.
                    if (!isFirstLayout || isClickMore) {
                        if (isClickMore) {
                            refreshRecyclerView();
                        } else {
                            refreshLayout();
                        }
                    } else {
                        // In the number state, back leaves the dialog: a one-key flow opens the
                        // one-key loading dialog with 5000 passed to it, and otherwise the
                        // previous dialog, if there is one, is shown again.
                        if (isOneKey) {
                            new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                            dismiss();
                        } else {
                            if (preDialog != null) {
                                preDialog.show();
                            }
                            dismiss();
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    // The checkbox must be ticked before login; when ivSelect is missing, the
                    // check is skipped.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    String phoneText = etPhone.getText().toString();
                    // An invalid number stops here with no message from this code, and so does an
                    // invalid code below.
                    if (!Kits.checkPhone(phoneText)) {
                        return;
                    }
                    String verifyText = etVerify.getText().toString();
                    if (Kits.checkVerifyCode(verifyText)) {
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Only the phone number, the code and the type "LOGIN_PHONE" are passed;
                        // the two leading nulls fill unused parameters.
                        LoginRegisterPresent.login(null, null, phoneText, verifyText, "LOGIN_PHONE");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_next"), v -> {
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    // true makes a successful send also switch to the code-entry state.
                    sendVerify(activity, true);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    if (ivSelect != null) {
                        // The new checkbox state is stored right away, so later dialogs start with
                        // it.
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    // Reports the first toggle only, whether it ticks or clears the box.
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
                .addViewOnclick(ResourceUtil.getId(activity, "tv_question"), v -> {
                    clickReport("app_click_contactService");
                    // A configured customer-service link wins over the built-in service dialog;
                    // with neither, the tap only sends its event.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify(activity, false))
                .build();

        phoneLoginDialog.show();
        // The previous dialog is hidden only after the new one is showing.
        if (preDialog != null) {
            preDialog.dismiss();
        }
        // Reloads the stored checkbox state whenever the dialog is shown, but only when agreement
        // checking is enabled.
        phoneLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (phoneLoginDialog != null && ivSelect != null && Constants.IS_AGREE_POLICY) {
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                }
            }
        });

        // A user who agreed earlier has already been counted, so the one-time toggle event is
        // skipped for them.
        isReport = MMKVUtils.isCheckAgreeAgreemen();
        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        TextView tvNext = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_next"));
        // Both countdown helpers exist before any send, because sendVerify's callback uses both of
        // them.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvNext);

        rlInputNum = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input_num"));
        rlInputCode = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input_code"));
        // Every show starts in the number-entry views.
        rlInputNum.setVisibility(View.VISIBLE);
        rlInputCode.setVisibility(View.GONE);
        isFirstLayout = true;

        recyclerView = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView")); // 小图标
        recyclerViewLarge = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView_large")); // 大图标
        rlInput = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_input"));
        tvQuestion = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_question"));
        tvTime = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);
        llPrivacy = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "ll_tag"));
        tvPhoneNum = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_num"));
        ivLogo = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource configured, the logo is hidden instead of loading an id for an
        // empty name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(drawable);
            ivLogo.setVisibility(View.VISIBLE);
        }

        ivSelect = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        ivBack = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        if (isFirstLayout) {
            // With no one-key flow and no previous dialog there is nowhere to go back to, so the
            // back button is hidden.
            if (!isOneKey && dialog == null) {
                ivBack.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
            }
            // Swallows the hardware back key, so only iv_back can move between states or close the
            // dialog.
            phoneLoginDialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }


        // Hides the small icon row when other logins are not wanted; the large list is left as the
        // layout defines it.
        if (!isShowOtherLogin) {
            recyclerView.setVisibility(View.GONE);
        }

        initRecyclerView(activity);
        initRecyclerViewLarge(activity);
    }

    /**
     * Five clicks within 3000 ms of the first click toggle debug logging. For example, clicks at
     * 0, 500, 900, 1400 and 2000 ms reach a count of 5; a click at 3100 ms would instead start a
     * new count at 1.
     */
    public void openLog() {
        // 3秒内快速点击5下 打开或者关闭日志
        long currentTimeMillis = System.currentTimeMillis();
        // 距第一次点击超过3秒则重新计数
        if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
            count = 1;
            startMillis = currentTimeMillis;
        } else {
            count++;
        }
        // Both counters are reset after a toggle, so the next toggle needs five more clicks.
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0;
        }
    }


    /**
     * The small icon row scrolls horizontally and takes its data from loginTypeList, which show
     * fills before calling this.
     */
    public void initRecyclerView(Activity activity) {
        SyLinearLayoutManager linearLayoutManager2 = new SyLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager2);
        phoneLoginTypeAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(phoneLoginTypeAdapter);
    }

    public void initRecyclerViewLarge(Activity activity) {
        SyLinearLayoutManager linearLayoutManager2 = new SyLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerViewLarge.setLayoutManager(linearLayoutManager2);
        phoneLoginTypeAdapterLarge = initLargeIconAdapter(activity);
        recyclerViewLarge.setAdapter(phoneLoginTypeAdapterLarge);
    }

    /**
     * Flips between the number state and the code state and sets every view to match. The number
     * state shows the logo, privacy links and small icon row; the code state shows the code input,
     * help link and masked number.
     */
    public void refreshLayout() {
        isFirstLayout = !isFirstLayout;
        // Before show has looked up its views there is nothing to update, but the flag has already
        // been flipped.
        if (ivBack == null) {
            return;
        }
        if (ivBack != null) {
            if (!isFirstLayout) {
                ivBack.setVisibility(View.VISIBLE);
            } else if (!isOneKey && preDialog == null) {
                ivBack.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
            }
        }

        if (rlInputCode != null) {
            rlInputCode.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (rlInputNum != null) {
            rlInputNum.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
            if (isFirstLayout) {
                // Back in the number state, the small icon row still follows isShowOtherLogin.
                recyclerView.setVisibility(isShowOtherLogin ? View.VISIBLE : View.GONE);
            }
        }
        if (tvQuestion != null) {
            tvQuestion.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (llPrivacy != null) {
            llPrivacy.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (tvPhoneNum != null) {
            tvPhoneNum.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
            // The number is read again on every switch, so the label matches what is in etPhone
            // now. When the field is empty the old label stays.
            String starMobile = getStarMobile(etPhone.getText().toString());
            if (!Kits.Empty.check(starMobile)) {
                tvPhoneNum.setText("发送至：" + starMobile);
            }
        }
        if (ivLogo != null) {
            if (!isFirstLayout) {
                ivLogo.setVisibility(View.GONE);
            } else {
                if (Kits.Empty.check(Constants.LOGO_RES)) {
                    ivLogo.setVisibility(View.GONE);
                } else {
                    // Uses the SDK's stored activity, not the one given to show, to load the logo.
                    Drawable drawable = ContextCompat.getDrawable(AwSDK.mActivity, ResourceUtil.getDrawableId(AwSDK.mActivity, Constants.LOGO_RES));
                    ivLogo.setImageDrawable(drawable);
                    ivLogo.setVisibility(View.VISIBLE);
                }
            }
        }

        phoneLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    /**
     * Keeps the first three and everything from index 7 onward, so "13812345678" becomes
     * "138****5678". Shorter input comes back unchanged, and null or empty input gives "".
     */
    public String getStarMobile(String mobile) {
        if (!Kits.Empty.check(mobile)) {
            if (mobile.length() >= 11) {
                //保留前三位，****代表中间隐藏的部分，保留后四位。
                return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            } else {
                return mobile;
            }
        }
        return "";
    }

    /**
     * Both rows send taps to clickItem, so a login type acts the same whether it comes from the
     * small or the large list.
     */
    private PhoneLoginTypeListAdapter initHorizontalAdapter(Activity activity) {

        PhoneLoginTypeListAdapter horizontalAdapter2 = new PhoneLoginTypeListAdapter(activity);
        horizontalAdapter2.setRecItemClick(new RecyclerItemCallback<String, PhoneLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, PhoneLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        horizontalAdapter2.setData(loginTypeList);
        return horizontalAdapter2;
    }

    private HorizontalLoginTypeListAdapter2 initLargeIconAdapter(Activity activity) {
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

    /**
     * Every icon tap must pass the checkbox gate, then logs the one-time first-agreement event
     * before acting.
     */
    private void clickItem(Activity activity, String model) {
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        agreeAgreementReport();
        switch (model) {
            case "LOGIN_VISITOR":
                // Only the visitor login is guarded against fast double taps here.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                // This dialog is passed on as the previous dialog, so the account screen can come
                // back to it.
                new AccountLoginDialog().show(activity, phoneLoginDialog);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
                break;
            // Unknown types fall through the switch and do nothing.
            case "LOGIN_MORE":
                clickReport("app_click_moreLoginType");
                refreshRecyclerView();
                break;
        }
    }

    /**
     * Opening "more" shows the large list and hides the small list and the input area, with back
     * shown. Closing it reverses this, and back stays visible only when a one-key flow or a
     * previous dialog gives it somewhere to go.
     */
    private void refreshRecyclerView() {
        isClickMore = !isClickMore;
        if (recyclerView != null) {
            recyclerView.setVisibility(isClickMore ? View.GONE : View.VISIBLE);
        }
        if (recyclerViewLarge != null) {
            recyclerViewLarge.setVisibility(isClickMore ? View.VISIBLE : View.GONE);
        }
        if (rlInput != null) {
            rlInput.setVisibility(isClickMore ? View.GONE : View.VISIBLE);
        }
        if (ivBack != null) {
            ivBack.setVisibility(isClickMore ? View.VISIBLE : View.GONE);
            if (!isClickMore && (isOneKey || preDialog != null)) {
                ivBack.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Events are not sent here: each gets the device MAC and is saved through MMKVUtils.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        Map<String, Object> properties = eventsBean.properties;
        properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    private void agreeAgreementReport() {
        // The stored flag makes this event fire once per install, not once per dialog.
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
     * Keeps only the visitor, account and WeChat types, in their order and with duplicates.
     * Unknown entries, such as "LOGIN_MORE", are dropped, and an empty input gives an empty list.
     */
    private List<String> handleAdapterData(List<String> loginTypeList) {
        Iterator<String> iterator = loginTypeList.iterator();
        List<String> datas = new ArrayList<>();
        while (iterator.hasNext()) {
            String value = iterator.next();
            switch (value) {
                case "LOGIN_VISITOR":
                case "LOGIN_USER":
                case "LOGIN_WEIXIN":
                    datas.add(value);
                    break;
                default:
                    break;
            }
        }
        return datas;
    }

    public void dismiss() {
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
    }

    private void sendVerify(Activity activity, boolean isRefresh) {

        String phone = etPhone.getText().toString();
        // An invalid number sends no request. On success both countdowns start, and a send from
        // tv_next (isRefresh true) also switches to the code state.
        if (Kits.checkPhone(phone)) {
            HttpClient.sendVerifyCodePhoneRegister(activity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult baseHttpResult) {
                    super.onNext(baseHttpResult);
                    sendVerifyCodeUtil.send("", "下一步");
                    sendVerifyCodeUtil2.send("", "重新发送");
                    if (isRefresh) {
                        refreshLayout();
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }

}
