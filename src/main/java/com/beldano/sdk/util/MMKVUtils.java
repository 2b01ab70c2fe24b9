/*
 * Persists the SDK's local state in one private SharedPreferences file reached through
 * AwSDK.mApplication, so the application must be set before any method runs. Objects and lists are
 * stored as fastjson text through put and get, and flags, times and day stamps as native
 * preference values. saveUserInfo keeps the saved-account list most recent first. The event queue
 * is appended and drained under the class lock. The daily limits compare a stored yyyyMMdd stamp
 * with today's, so they reset when the date changes.
 */
package com.beldano.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * SDK 本地存储（SharedPreferences）：账号（含 token）、SDK 配置、待上报事件、订单及各类开关。
 * 对象以 fastjson 文本保存。
 */
public class MMKVUtils {
    private static final String USER_INFO = "user_info";
    private static final String USER_INFO_LIST = "user_info_list";
    private static final String SDK_CONFIG = "sdk_config";
    private static final String EVENT_DATA = "event_data";
    private static final String CHECK_AGREE_AGREEMENT = "check_agree_agreement";
    private static final String AGREE_AGREEMENT_REPORT = "agree_agreement_report";
    private static final String SHOW_AUTH_NAME_TOAST = "show_auth_name_toast";
    private static final String REJECT_PERMISSION = "reject_permission";
    private static final String LAST_ENTER_GAME_TIME = "last_enter_game_time";
    private static final String LAST_SHOW_VERSION_TIME = "last_show_version_time";
    private static final String RANDOM_OAID = "random_oaid";
    private static final String PAY_INDENT = "pay_indent";
    private static final String H5_PAY_INDENT = "h5_pay_indent";
    private static final String H5_PAY_RESULT = "h5_pay_result";
    private static final String CLICK_FLOAT_DAY = "click_float_day";
    private static final String BANNER_DAY = "banner_day";
    private static final String AUTO_MINI_GAME_DAY = "auto_mini_game_day";
    private static final String ROLL_CLOSE_DAY = "roll_close_day";
    private static final String ROLL_CLOSE_NUM = "roll_close_num";
    /**
     * A prefix, not a full key: the notice id is appended, so notice 12 is stored under
     * notice_day_12.
     */
    private static final String NOTICE_DAY = "notice_day_";
    /**
     * 一天内关闭走马灯达到此次数后，当天不再显示
     */
    private static final int MAX_ROLL_CLOSE_NUM = 3;

    /**
     * The file is looked up on every call. Writers use apply(), which saves to disk
     * asynchronously, but later reads in the same process already see the new values.
     */
    private static SharedPreferences sp() {
        return AwSDK.mApplication.getSharedPreferences("aw_sdk_mmkv", Context.MODE_PRIVATE);
    }

    private static void put(String key, Object value) {
        // A null value stores a null string, which SharedPreferences treats as removing the key,
        // so get and the list readers then see the key as absent.
        sp().edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
    }

    private static <T> T get(String key, Class<T> clazz) {
        String json = sp().getString(key, null);
        // An absent key gives null, not a default object.
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    private static String today() {
        // Formats today as eight digits (year, month, day) in the default time zone; the daily
        // checks compare these strings, so they roll over at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    // ---------------- 账号 ----------------

    /**
     * 保存当前登录的账号，并把它放到已登录账号列表的最前面
     */
    public static void saveUserInfo(LoginResultBean.DataBean userInfo) {
        // The current account is written even when null, which clears it; only a non-null account
        // is added to the list.
        put(USER_INFO, userInfo);
        if (userInfo == null) {
            return;
        }
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        // Removing earlier entries with the same account and then inserting at index 0 keeps each
        // account once at the front: saving B into [A, B, C] gives [B, A, C]. A null account
        // matches nothing, so such entries are not replaced.
        removeAccount(list, userInfo.account);
        list.add(0, userInfo);
        put(USER_INFO_LIST, list);
    }

    public static LoginResultBean.DataBean getUserInfo() {
        return get(USER_INFO, LoginResultBean.DataBean.class);
    }

    /**
     * 按展示账号（show_account）在已登录账号列表中查找
     */
    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        for (LoginResultBean.DataBean bean : getUserInfoList()) {
            // A null showAccount matches nothing and gives null; otherwise the first match in list
            // order, the most recent login, wins.
            if (showAccount != null && showAccount.equals(bean.show_account)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 最近登录的账号
     */
    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 已登录账号列表，最近登录的在前
     */
    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        String json = sp().getString(USER_INFO_LIST, null);
        // Returns a new ArrayList on each call, empty when nothing is stored; changes to it reach
        // storage only once it is written back through put.
        return json == null ? new ArrayList<>() : new ArrayList<>(JSON.parseArray(json, LoginResultBean.DataBean.class));
    }

    /**
     * 从已登录账号列表中删除账号
     */
    public static void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> list = getUserInfoList();
        // Only the list changes; the current account under user_info stays, so getToken still
        // returns its token.
        removeAccount(list, account);
        put(USER_INFO_LIST, list);
    }

    private static void removeAccount(List<LoginResultBean.DataBean> list, String account) {
        Iterator<LoginResultBean.DataBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            // The iterator's remove drops every matching entry, not only the first, without a
            // ConcurrentModificationException.
            String item = iterator.next().account;
            if (item != null && item.equals(account)) {
                iterator.remove();
            }
        }
    }

    /**
     * @return 当前账号的登录 token（随账号保存，登出时清空），未登录时为空串
     */
    public static String getToken() {
        LoginResultBean.DataBean userInfo = getUserInfo();
        return userInfo == null || userInfo.token == null ? "" : userInfo.token;
    }

    public static String getRandomOaId() {
        // Empty until setRandomOaId stores a value.
        return sp().getString(RANDOM_OAID, "");
    }

    public static void setRandomOaId(String oaid) {
        sp().edit().putString(RANDOM_OAID, oaid).apply();
    }

    // ---------------- SDK 配置 ----------------

    public static void saveSdkConfig(SdkConfigBean.DataBean config) {
        put(SDK_CONFIG, config);
    }

    /**
     * @return 缓存的 SDK 配置，未获取过时为 null
     */
    public static SdkConfigBean.DataBean getSdkConfig() {
        return get(SDK_CONFIG, SdkConfigBean.DataBean.class);
    }

    // ---------------- 事件 ----------------

    public static void saveEventData(String event) {
        // Sets only the event field of a new EventsBean, then queues it through the synchronized
        // overload.
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = event;
        saveEventData(bean);
    }

    /**
     * 事件先存入本地队列，由上报方通过 takeEventData 取走
     */
    public static synchronized void saveEventData(EventData.EventsBean bean) {
        // Reading, appending and writing run under the class lock shared with takeEventData, so an
        // event saved during a take is either returned by that take or kept for the next one.
        List<EventData.EventsBean> list = readEvents();
        list.add(bean);
        put(EVENT_DATA, list);
    }

    /**
     * 取出并清空本地待上报的事件
     */
    public static synchronized List<EventData.EventsBean> takeEventData() {
        List<EventData.EventsBean> list = readEvents();
        // Clearing right after the read hands each queued event to exactly one caller; after this
        // call the events exist only in the returned list.
        put(EVENT_DATA, null);
        return list;
    }

    private static List<EventData.EventsBean> readEvents() {
        String json = sp().getString(EVENT_DATA, null);
        return json == null ? new ArrayList<>() : new ArrayList<>(JSON.parseArray(json, EventData.EventsBean.class));
    }

    // ---------------- 协议与权限 ----------------

    public static void setCheckAgreeAgreement(boolean check) {
        sp().edit().putBoolean(CHECK_AGREE_AGREEMENT, check).apply();
    }

    public static boolean isCheckAgreeAgreemen() {
        // False until setCheckAgreeAgreement(true) is called.
        return sp().getBoolean(CHECK_AGREE_AGREEMENT, false);
    }

    /**
     * @return 首次同意协议的事件是否还未上报
     */
    public static boolean needAgreeAgreementReport() {
        // Defaults to true, so a fresh install reports once; setNoNeedAgreeAgreementReport turns
        // it off, and nothing here turns it back on.
        return sp().getBoolean(AGREE_AGREEMENT_REPORT, true);
    }

    public static void setNoNeedAgreeAgreementReport() {
        sp().edit().putBoolean(AGREE_AGREEMENT_REPORT, false).apply();
    }

    public static void setRejectPermission() {
        // Only ever set to true; this class offers no way to clear it.
        sp().edit().putBoolean(REJECT_PERMISSION, true).apply();
    }

    /**
     * @return 用户是否拒绝过启动时的权限申请
     */
    public static boolean isRejectPermission() {
        return sp().getBoolean(REJECT_PERMISSION, false);
    }

    // ---------------- 实名、版本、进入游戏 ----------------

    public static boolean isShowAuthNameToast() {
        // Defaults to true, so the toast shows until setShowAuthNameToast(false) is called.
        return sp().getBoolean(SHOW_AUTH_NAME_TOAST, true);
    }

    public static void setShowAuthNameToast(boolean show) {
        sp().edit().putBoolean(SHOW_AUTH_NAME_TOAST, show).apply();
    }

    public static long getLastEnterGameTime() {
        // 0 means no time has been recorded yet.
        return sp().getLong(LAST_ENTER_GAME_TIME, 0);
    }

    public static void setLastEnterGameTime(long time) {
        sp().edit().putLong(LAST_ENTER_GAME_TIME, time).apply();
    }

    public static long getLastShowVersionDialogTime() {
        return sp().getLong(LAST_SHOW_VERSION_TIME, 0);
    }

    public static void resetShowVersionDialogTime(long time) {
        sp().edit().putLong(LAST_SHOW_VERSION_TIME, time).apply();
    }

    // ---------------- 订单 ----------------

    public static void savePayIndent(PayData payData) {
        // A single order slot: each save overwrites the previous order, and null clears it through
        // put.
        put(PAY_INDENT, payData);
    }

    public static PayData getPayIndent() {
        return get(PAY_INDENT, PayData.class);
    }

    /**
     * 保存 H5 支付页要读取的订单，传 null 清除
     */
    public static void saveH5PayIndent(PayData payData) {
        put(H5_PAY_INDENT, payData);
    }

    public static PayData getH5PayIndent() {
        return get(H5_PAY_INDENT, PayData.class);
    }

    /**
     * 保存 H5 支付页返回的下单结果，传 null 清除
     */
    public static void saveH5PayResult(PayData payData) {
        put(H5_PAY_RESULT, payData);
    }

    public static PayData getH5PayResult() {
        return get(H5_PAY_RESULT, PayData.class);
    }

    // ---------------- 悬浮球、横幅、小游戏、走马灯（按天记录） ----------------

    /**
     * 记录今天点击过悬浮球
     */
    public static void setClickFloat() {
        sp().edit().putString(CLICK_FLOAT_DAY, today()).apply();
    }

    /**
     * 今天未点击过悬浮球且横幅未显示过时返回 true，并记为今天已显示
     */
    public static boolean isShowBannerDialog() {
        String today = today();
        // A float click today or a banner already shown today blocks it. On success, today is
        // written before returning, so the first call of a day returns true and later calls that
        // day return false.
        if (today.equals(sp().getString(CLICK_FLOAT_DAY, null)) || today.equals(sp().getString(BANNER_DAY, null))) {
            return false;
        }
        sp().edit().putString(BANNER_DAY, today).apply();
        return true;
    }

    /**
     * @param save 为 true 时记为今天已自动打开过小游戏
     * @return 今天是否已自动打开过小游戏（记录之前的状态）
     */
    public static boolean isAutoShowMiniGame(boolean save) {
        String today = today();
        // The result reflects the state before this call, so isAutoShowMiniGame(true) returns
        // false on the first call of a day and true after that.
        boolean shown = today.equals(sp().getString(AUTO_MINI_GAME_DAY, null));
        if (save) {
            sp().edit().putString(AUTO_MINI_GAME_DAY, today).apply();
        }
        return shown;
    }

    /**
     * 记录今天关闭走马灯的次数
     */
    public static void saveClickRollCloseNum() {
        String today = today();
        // The count restarts from 0 when the stored day is not today, and day and count are
        // written in one edit: the first close on a new day stores 1, the third stores 3.
        int num = today.equals(sp().getString(ROLL_CLOSE_DAY, null)) ? sp().getInt(ROLL_CLOSE_NUM, 0) : 0;
        sp().edit().putString(ROLL_CLOSE_DAY, today).putInt(ROLL_CLOSE_NUM, num + 1).apply();
    }

    /**
     * @return 今天关闭走马灯的次数已达上限，不再显示
     */
    public static boolean notShowRollMsg() {
        // True only once today's count reaches 3; a count from an earlier day is ignored, so the
        // message shows again the next day.
        return today().equals(sp().getString(ROLL_CLOSE_DAY, null)) && sp().getInt(ROLL_CLOSE_NUM, 0) >= MAX_ROLL_CLOSE_NUM;
    }

    /**
     * @param save 为 true 时记为今天已弹出过该公告
     * @return 今天是否已弹出过该公告（记录之前的状态）
     */
    public static boolean isNoticeShownToday(int noticeId, boolean save) {
        String today = today();
        // Each notice id has its own key, so marking notice 7 as shown leaves notice 8 unaffected.
        boolean shown = today.equals(sp().getString(NOTICE_DAY + noticeId, null));
        if (save) {
            sp().edit().putString(NOTICE_DAY + noticeId, today).apply();
        }
        return shown;
    }
}
