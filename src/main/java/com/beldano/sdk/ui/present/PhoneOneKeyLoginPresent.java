/*
 * Runs one-key phone-number login through the gateway auth library's PhoneNumberAuthHelper, and
 * falls back to the SDK's own login dialogs when that route is unavailable. The static init
 * creates one shared helper and checks the environment; when the check succeeds, it pre-fetches
 * the number. An instance's showLoadingDialog then builds the auth page's layout and opens it. The
 * helper's token callback passes the token to LoginRegisterPresent.login. The static flags
 * isSupportOneKey and isWait carry state between these callbacks and later taps, and clickItem
 * dispatches the other configured login types shown under the one-key button.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.R;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListNewAdapter;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.OtherLoginDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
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
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sdk.weichat.extension.WeChatExtension;

public class PhoneOneKeyLoginPresent {

    /**
     * Shared by every instance and by the static callbacks; it stays null until init passes all
     * its checks, and the null checks below route to fallback dialogs in that case.
     */
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Set only after LOGIN_ONEKEY is found in a configured list. An early return leaves it false,
     * so a later init call can retry once the lists are filled.
     */
    private static volatile boolean isInitialized = false;
    /**
     * Filtered copies of the two configured lists, rebuilt on every configLoginTokenPort call. The
     * first may also end with the LOGIN_MORE entry.
     */
    private List<String> loginTypeList, loginTypeList2;
    private HorizontalLoginTypeListNewAdapter horizontalAdapter;
    /**
     * Starts from the stored agreement state on each page build and is flipped by the auth page's
     * checkbox callback. clickItem refuses every alternative login while it is false.
     */
    private boolean isAgreePolicy;
    /**
     * Cleared by any token or pre-fetch failure, after which showLoadingDialog skips the auth page
     * and opens PhoneLoginDialog2 directly.
     */
    public static boolean isSupportOneKey = true;//是否支持一键登录
    /**
     * Set when the user asks for the auth page and cleared when pre-fetch succeeds. A later
     * pre-fetch failure opens a fallback dialog only while this is still true.
     */
    private static boolean isWait = false;//是否已经点击一键登录

    public static void init() {
        // A second call would build another helper and register another listener.
        if (isInitialized) {//防止多次初始化
            return;//返回
        }
        // With both lists empty there is nothing to check for one-key support.
        if (Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)
                && Kits.Empty.check(Constants.LOGIN_TYPE_LIST2)) {
            return;
        }
        boolean isHave = false;
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) {//如果支持手机一键登录
            isHave = true;
        }
        if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST2) && Constants.LOGIN_TYPE_LIST2.contains("LOGIN_ONEKEY")) {//如果支持手机一键登录
            isHave = true;
        }
        if (!isHave) {
            LogTool.e("服务端接口未配置手机一键登录");
            return;//返回
        }
        // Marked before the helper exists, so a concurrent showLoadingDialog can still see a null
        // helper and take the fallback path.
        isInitialized = true;
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(AwSDK.mActivity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Reached as the result of checkEnvAvailable below; pre-fetching starts only
                    // after the environment passes.
                    if ("600024".equals(tokenRet.getCode())) {//终端环境支持一键登录
                        LogTool.e("本机终端\u2f79络环境\u2f40持\u2f00键登录" + s);
                        accelerateLoginPage();
                    }
                    if ("600001".equals(tokenRet.getCode())) {//唤起授权页成功
                        LogTool.e("唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {//获取token成功
                        LogTool.e("获取token成功：" + s);
                        isSupportOneKey = true;
                        // A rapid repeat returns before hiding the loading view, so only the first
                        // token triggers a login.
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        hideLoginLoading();
                        clickReport("app_click_oneClickLogin");
                        // The one-key token is the only credential sent; the three nulls are the
                        // unused fields of the other login paths.
                        LoginRegisterPresent.login(null, null, null,
                                tokenRet.getToken(), "LOGIN_ONEKEY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                LogTool.e("获取token失败：" + s);
                // Any failure, whatever its code, disables one-key for the rest of the process.
                isSupportOneKey = false;
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(s);
                    // For these two codes the user sees the library's message and moves to the
                    // phone-code dialog. If parsing throws, tokenRet stays null and the catch only
                    // logs.
                    if ("600002".equals(tokenRet.getCode()) || "600011".equals(tokenRet.getCode())) {
                        ToastUtil.toast(tokenRet.getMsg());
                        quitLoginPage(true);
                        new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        // SDK鉴权密钥
        mPhoneNumberAuthHelper.setAuthSDKInfo(Constants.PHONE_ONE_KEY_SECRET);
        mPhoneNumberAuthHelper.checkEnvAvailable(2);//检查一键登录环境
    }

    /**
     * 加速登录页进程
     */
    private static void accelerateLoginPage() {
        // Pre-fetches the number with a 5000 timeout so that opening the auth page is faster. Only
        // the failure branch changes routing.
        mPhoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String acceTokenSuccess) {
                LogTool.e("预取号成功: " + acceTokenSuccess);
                isWait = false;//预取号成功
            }

            @Override
            public void onTokenFailed(final String vendor, final String acceTokenFail) {
                LogTool.e("预取号失败：, " + acceTokenFail);
                isSupportOneKey = false;
                // When the user has not yet asked to log in, nothing is shown. The cleared
                // isSupportOneKey makes the next request use the fallback instead.
                if (isWait) {
                    // The fallback prefers the phone-code dialog when phone login is configured in
                    // the first list, and otherwise uses the main login dialog.
                    if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)
                            && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
                    } else {
                        new MainLoginDialog2().show(AwSDK.mActivity);
                    }
                }
            }
        });
    }

    /**
     * 一键登录唤起授权页
     */
    public void showLoadingDialog(int timeOut) {
        // Needs both a helper from init and no earlier failure. Otherwise the phone-code dialog
        // opens instead and isWait is cleared, so a late pre-fetch failure opens no second dialog.
        if (mPhoneNumberAuthHelper != null && isSupportOneKey) {
            isWait = true;
            // The layout must be registered before getLoginToken draws the page.
            configLoginTokenPort();//加载配置信息
            mPhoneNumberAuthHelper.getLoginToken(AwSDK.mActivity, timeOut);  //唤起授权页并获取token
        } else {
            isWait = false;
            new PhoneLoginDialog2().show(AwSDK.mActivity, false, true);
        }
    }

    /**
     * 配置登录授权页
     */
    private void configLoginTokenPort() {
        // Clearing the previous registrations keeps repeated openings from stacking duplicate
        // custom views on the page.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();

        isAgreePolicy = Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen();

        // handleAdapterData returns a new list, so adding LOGIN_MORE below never changes the
        // configured constants.
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        // LOGIN_MORE is appended only when a second list of types exists to show behind it.
        if (!Kits.Empty.check(loginTypeList2)) {
            loginTypeList.add("LOGIN_MORE");//查看更多登录方式
        }

        int authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//横竖屏
        if (Constants.IS_LANDSCAPE) {//如果是横屏
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横竖屏
        }

        int dialogHeightDp;
        // A logo needs extra height. The page is 290 or 310 dp without one and 330 or 340 dp with
        // one, for landscape or portrait.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            dialogHeightDp = Constants.IS_LANDSCAPE ? 290 : 310;//默认高度
        } else {
            dialogHeightDp = Constants.IS_LANDSCAPE ? 330 : 340;
        }
        // The unit used for vertical offsets is set by integer division. For example, portrait
        // without a logo gives 310 / 20 = 15, so the login button is 45 dp high at offset 75.
        int unit = dialogHeightDp / 20;//将整个高度分为多少份 便于分配控件位置
        //视图化自定义控件的设置 点击监听
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                LogTool.d("一键登录code" + code);
                // Only this code is handled here. The field mirrors the page's checkbox and its
                // state is persisted for the next opening.
                if (code.equals("700003")) {//切换协议勾选状态
                    isAgreePolicy = !isAgreePolicy;
                    MMKVUtils.setCheckAgreeAgreement(isAgreePolicy);
                }
            }
        });

        //添加布局xml文件
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder().setLayout(R.layout.aw_custom_port_dialog_action_bar,
                        new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {//视图创建完成 可以获取到控件并进行初始化
                                ImageView iv_logo = view.findViewById(R.id.iv_logo);
                                // The logo resource name is resolved to a drawable id at runtime,
                                // and the view is hidden when none is configured.
                                if (Kits.Empty.check(Constants.LOGO_RES)) {//如果未配置图标
                                    iv_logo.setVisibility(View.GONE);
                                } else {
                                    Drawable logo = ContextCompat.getDrawable(AwSDK.mActivity,
                                            ResourceUtil.getDrawableId(AwSDK.mActivity, Constants.LOGO_RES));
                                    iv_logo.setImageDrawable(logo);
                                }
                            }
                        }).build());

        int dialogWidth;
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = 380;
        } else {
            dialogWidth = 330;
        }

        int switchOffset;//控制 其它登录方式的偏移高度
        int mLogBtnTextSize;//创建认证登录按钮文字大小
        int mSloganTextSize;//创建slogan的文字大小


        // The offset places the row of other login types below the button. Portrait without a logo
        // gives 15 * 9 = 135 dp; landscape with a logo gives 16 * 10 = 160 dp.
        switchOffset = Kits.Empty.check(Constants.LOGO_RES) ? unit * 9 : unit * 10;
        mLogBtnTextSize = 17;
        mSloganTextSize = 14;

        // With no other types, no row is added, and the agreement text moves up instead through
        // the empty-list branches below.
        if (!Kits.Empty.check(loginTypeList)) {//有可用登录方式时 添加其它登录方式
            mPhoneNumberAuthHelper.addAuthRegistViewConfig("aw_switch_mobile", new AuthRegisterViewConfig.Builder()
                    .setView(initSwitchView2(switchOffset))
                    .setRootViewId(0).build());
        }

        Drawable checkedImg = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_check"));
        Drawable uncheckImg = AwSDK.mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(AwSDK.mActivity, "aw_icon_uncheck"));
        // The two builders differ only in vertical offsets. With a logo they are multiples of unit,
        // and the agreement sits at unit * 14 or a fixed 240 dp.
        if (!Kits.Empty.check(Constants.LOGO_RES)) {//包含图标的时候的 UI配置
            //设置授权页面信息
            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder().setNavHidden(true).setLogoHidden(false)
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))//协议文字颜色
                    .setPrivacyOffsetY(Kits.Empty.check(loginTypeList) ? unit * 14 : 240)//协议动态高度
                    .setWebNavColor(Color.parseColor("#ff7A0f")).setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false).setNumFieldOffsetY(unit * 2).setNumberSizeDp(22).setNumberColor(Color.parseColor("#323232")).setLogBtnWidth(dialogWidth - 40)
                    .setLogBtnMarginLeftAndRight(30).setLogBtnHeight(unit * 3).setLogBtnTextSizeDp(mLogBtnTextSize).setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundPath("login_btn_bg").setLogBtnOffsetY(unit * 6)
                    .setSloganOffsetY(unit * 4).setSloganTextSizeDp(mSloganTextSize)
                    .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》").setDialogWidth(dialogWidth).setDialogHeight(dialogHeightDp)
                    .setScreenOrientation(authPageOrientation)//弹窗页面的屏幕方向
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen())
                    .setUncheckedImgDrawable(uncheckImg)
                    .setCheckedImgDrawable(checkedImg)
                    .create());
        } else {//不包含图标时的UI 配置
            // Fixed agreement offsets for the logo-less page, chosen by orientation and by whether
            // the row of other types is shown.
            int privacyOffsetY;
            if (Constants.IS_LANDSCAPE) {//如果是横屏
                privacyOffsetY = Kits.Empty.check(loginTypeList) ? 170 : 195;
            } else {
                privacyOffsetY = Kits.Empty.check(loginTypeList) ? 190 : 210;
            }
            //设置授权页面信息
            mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder().setNavHidden(true).setLogoHidden(false)
                    .setAppPrivacyOne(ResourceUtil.getString("aw_user_agreement"), Constants.AGREEMENT_URL)
                    .setAppPrivacyTwo(ResourceUtil.getString("aw_privacy_tactics"), Constants.PRIVACY_URL)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#187fff"))//协议文字颜色
                    .setPrivacyOffsetY(privacyOffsetY)//协议动态高度
                    .setWebNavColor(Color.parseColor("#ff7A0f")).setSwitchAccHidden(true)
                    .setLogBtnToastHidden(false).setNumFieldOffsetY(0).setNumberSizeDp(22).setNumberColor(Color.parseColor("#323232")).setLogBtnWidth(dialogWidth - 40)
                    .setLogBtnMarginLeftAndRight(30).setLogBtnHeight(unit * 3).setLogBtnTextSizeDp(mLogBtnTextSize).setLogBtnText("本机号一键登录")
                    .setLogBtnBackgroundPath("login_btn_bg").setLogBtnOffsetY(unit * 5)
                    .setSloganOffsetY(35).setSloganTextSizeDp(mSloganTextSize)
                    .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》").setDialogWidth(dialogWidth).setDialogHeight(dialogHeightDp)
                    .setScreenOrientation(authPageOrientation)//弹窗页面的屏幕方向
                    .setPrivacyState(Constants.IS_AGREE_POLICY && MMKVUtils.isCheckAgreeAgreemen())
                    .setUncheckedImgDrawable(uncheckImg)
                    .setCheckedImgDrawable(checkedImg)
                    .create());
        }
    }

    /**
     * 退出登录页面
     */
    public static void quitLoginPage(boolean isLoginSuccess) {
        // The loading view is hidden before the page closes. Without a helper nothing is done, so
        // calling this before init is harmless.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
            mPhoneNumberAuthHelper.quitLoginPage();
        }
        if (isLoginSuccess) {
            return;
        }
    }

    /**
     * 隐藏登录加载框
     */
    public static void hideLoginLoading() {
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.hideLoginLoading();
        }
    }

    // 切换账号文案
    protected View initSwitchView(int offsetY) {
        // Builds a centred orange text view offset from the top by offsetY dp, with a fixed height
        // of 70 dp.
        TextView switchTV = new TextView(AwSDK.mActivity);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(70));
        mLayoutParams.setMargins(0, DensityUtil.dp2px(offsetY), 0, 0);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchTV.setText(R.string.aw_switch_mobile);
        switchTV.setTextColor(Color.parseColor("#ff7A0f"));
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTV.setLayoutParams(mLayoutParams);
        return switchTV;
    }

    // 初始化其它登录方式文案
    protected View initSwitchView2(int offsetY) {
        // The list row is used unless the only entry is LOGIN_MORE. Because LOGIN_MORE is added
        // whenever the second list is non-empty, a size of one with a second list means the first
        // list held no usable type, so a single underlined link is shown instead.
        if (Kits.Empty.check(loginTypeList) || loginTypeList.size() != 1 || Kits.Empty.check(loginTypeList2)) {
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(285),
                    DensityUtil.dp2px(70));
            mLayoutParams.setMargins(DensityUtil.dp2px(21), DensityUtil.dp2px(offsetY), DensityUtil.dp2px(21), 0);
            mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            View view = LayoutInflater.from(AwSDK.mActivity).inflate(ResourceUtil.getLayoutId(AwSDK.mActivity,
                    "aw_phone_one_key_login_recyclview"), null);
            RecyclerView recyclerView = view.findViewById(ResourceUtil.getId(AwSDK.mActivity, "recyclerView"));
            SyLinearLayoutManager layoutManager = new SyLinearLayoutManager(
                    AwSDK.mActivity, SyLinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The new adapter is also kept in horizontalAdapter, and every item tap goes through
            // clickItem.
            recyclerView.setAdapter(horizontalAdapter = initHorizontalAdapter(AwSDK.mActivity));
            view.setLayoutParams(mLayoutParams);
            return view;
        } else {
            TextView switchTV = new TextView(AwSDK.mActivity);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dp2px(70));
            mLayoutParams.setMargins(0, DensityUtil.dp2px(offsetY), 0, 0);
            mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            switchTV.setText(R.string.aw_more_login_type);
            switchTV.setTextColor(Color.parseColor("#323232"));
            switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            switchTV.setLayoutParams(mLayoutParams);
            switchTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下滑线
            switchTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like clickItem's LOGIN_MORE path, this opens the other-types dialog first
                    // and then closes the auth page, but it does not check agreement.
                    clickReport("app_click_moreLoginType");
                    new OtherLoginDialog().show(AwSDK.mActivity, true);
                    quitLoginPage(false);
                }
            });
            return switchTV;
        }
    }

    private HorizontalLoginTypeListNewAdapter initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListNewAdapter mHorizontalAdapter = new HorizontalLoginTypeListNewAdapter(activity);
        mHorizontalAdapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListNewAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListNewAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        // Receives the filtered first list, which includes LOGIN_MORE when it was appended.
        mHorizontalAdapter.setData(loginTypeList);
        return mHorizontalAdapter;
    }

    //处理适配器的数据
    private List<String> handleAdapterData(List<String> loginTypeList) {
        // The list must be non-null because iterator() is called at once. Order is kept and
        // unknown types are dropped. For example, [LOGIN_ONEKEY, LOGIN_PHONE, LOGIN_USER] becomes
        // [LOGIN_PHONE, LOGIN_USER], because one-key is the page's own button.
        Iterator<String> listIt = loginTypeList.iterator();
        List<String> newList = new ArrayList<>();
        while (listIt.hasNext()) {
            String loginType = listIt.next();
            if (loginType.equals("LOGIN_PHONE") ||
                    loginType.equals("LOGIN_USER") ||
                    loginType.equals("LOGIN_VISITOR") ||
                    loginType.equals("LOGIN_WEIXIN")) {
                newList.add(loginType);
            }
        }
        return newList;
    }

    private void clickItem(Activity activity, String model) {
        // Every alternative login is blocked until the agreement checkbox on the auth page is
        // ticked.
        if (!isAgreePolicy) {
            String content = ResourceUtil.getString("aw_read_agree_agreement");
            ToastUtil.toast(content);
            return;
        }

        // This runs before the type is decoded, so an unknown model still records first agreement
        // even though no branch below matches it.
        agreeAgreementReport();

        // An unrecognised string keeps the value -1, which matches no case below, so the tap does
        // nothing further.
        int coding = -1;
        switch (model) {
            case "LOGIN_VISITOR":
                coding = 0;
                break;
            case "LOGIN_USER":
                coding = 1;
                break;
            case "LOGIN_PHONE":
                coding = 2;
                break;
            case "LOGIN_WEIXIN":
                coding = 3;
                break;
            case "LOGIN_MORE":
                coding = 4;
                break;
        }
        switch (coding) {
            case 0://游客登录
                // A visitor tap registers directly and leaves the auth page open; the fast-click
                // guard stops duplicate registrations.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null,
                        null, "LOGIN_VISITOR", false);
                break;
            case 1://账号登录
                clickReport("app_login_account");
                // Each dialog is shown before quitLoginPage, so the user is not left without a
                // login screen in between.
                new AccountLoginDialog().show(activity, true);
                quitLoginPage(false);
                break;
            case 2://手机登录
                clickReport("app_login_phone");
                new PhoneLoginDialog2().show(activity, true, false);
                quitLoginPage(false);
                break;
            case 3://微信登录
                clickReport("app_login_wechat");
                WeChatExtension.startLogin();
            case 4://更多登录方式
                clickReport("app_click_moreLoginType");
                new OtherLoginDialog().show(activity, true);
                quitLoginPage(false);
                break;
        }
    }

    private void agreeAgreementReport() {
        // The flag is cleared before the event is saved, so the first-agreement event is queued at
        // most once per stored state.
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
     * Records a named click with the device MAC through MMKVUtils.saveEventData. It is static so
     * the token callbacks in init can use it.
     */
    private static void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        Map<String, Object> properties = eventsBean.properties;
        properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }
}
