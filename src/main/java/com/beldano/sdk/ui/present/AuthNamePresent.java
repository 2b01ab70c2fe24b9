/*
 * Runs the anti-addiction flow after login: it updates the cached user record, may check an
 * emulator policy over the network, then decides by the configured strategy string whether to show
 * a dialog now or schedule it for later. handleAlreadyAuthName and exeAntiAddiction are the entry
 * points; both read the user from MMKVUtils and end in exeHandle, which hands off to
 * handleGovMinor, handleNormalMinor or handleNotAuthName. These helpers share the one static
 * scheduledFuture, and exeAntiAddiction cancels any earlier task before a new one is stored. The
 * query task re-enters handleAlreadyAuthName once the server reports the user as certified, which
 * closes the loop.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.ExitDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.norrono.help.AppExecutors;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AuthNamePresent {

    /**
     * Threshold in seconds: when less time than this remains, the hint or auth dialog is shown at
     * once instead of being scheduled.
     */
    private final static int CRITICAL_TIME = 30;

    /**
     * The one pending timer shared by all handlers; in this class only exeAntiAddiction cancels
     * it, and each handler overwrites it with its new task.
     */
    public volatile static ScheduledFuture<?> scheduledFuture;

    /**
     * 处理已经认证的逻辑
     */
    public static void handleAlreadyAuthName(int isAdult, int sex, int age, String birthDate, int leftPlayTime, String msg) {
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        if (dataBean == null) {
            return;
        }

        // Adds the seconds since LoginPresent.USER_LOGIN_TIME to the stored online_time, which
        // treats that field as epoch seconds; for example, login at 1000 and now 1600 adds 600.
        long nowTime = System.currentTimeMillis() / 1000;
        long newOnlineTime = nowTime - LoginPresent.USER_LOGIN_TIME;
        dataBean.online_time += newOnlineTime;

        dataBean.is_cert = "1";
        dataBean.is_adult = isAdult;
        dataBean.sex = sex;
        dataBean.age = age;
        dataBean.birth_date = birthDate;
        dataBean.left_play_time = leftPlayTime;
        dataBean.msg = msg;

        // Saved before exeAntiAddiction because that method and exeHandle read the user back from
        // MMKVUtils rather than taking it as a parameter.
        MMKVUtils.saveUserInfo(dataBean);
        exeAntiAddiction();
    }

    /**
     * 用户在本地通过认证倒计时，处理自动退出逻辑
     */
    public static void exeAntiAddiction() {
        // Cancels with interrupt and clears any earlier countdown, so a re-run does not leave an
        // older timer firing dialogs.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }

        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        if (dataBean == null) {
            return;
        }

        // 模拟器反作弊策略
        boolean isEmulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        if (isEmulator) {
            // On an emulator the decision waits for the remote config; only an explicit
            // is_allow_simulator of 0 blocks, while a missing body or a network failure falls
            // through to exeHandle.
            HttpClient.getRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {
                @Override
                public void onNext(RedWhiteConfigBean redWhiteConfigBean) {
                    if (redWhiteConfigBean != null && redWhiteConfigBean.data != null && redWhiteConfigBean.data.is_allow_simulator == 0) {
                        // 不允许模拟器运行，弹出退出框
                        new ExitDialog().show();
                    } else {
                        exeHandle();
                    }
                }

                @Override
                protected void onFail(NetError error) {
                    exeHandle();
                }
            });
            // Returning here means exeHandle runs only once, from the callback.
            return;
        }

        exeHandle();
    }


    private static void exeHandle() {
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        if (dataBean == null) {
            return;
        }

        if (dataBean.is_cert.equals("1")) {
            // The toast is shown once, because the flag is cleared right after.
            if (MMKVUtils.isShowAuthNameToast()) {
                ToastUtil.toast("您当前的实名信息已在国家防沉迷系统中注册完成，可直接进入游戏", 3000);
                MMKVUtils.setShowAuthNameToast(false);
            }
            AwSDKNotifier.notifyAuth(dataBean.is_adult, dataBean.sex, dataBean.age, dataBean.birth_date);
            // A certified adult gets only the auth callback and the version check; a certified
            // minor goes on to the time checks below.
            if (dataBean.is_adult == 1) {
                // 已经实名的成年用户，只做版本检测
                VersionUpdateDialog.startCheckVersion();
                return;
            }
        }

        int onlineTime = dataBean.online_time;
        LogTool.e("当天在线时间online_time:" + onlineTime);

        // 当前的防沉迷策略
        int nameAuthStrategy = 0;
        // Maps the strategy string to a code: GOV gives 0, NORMAL 1, LOWFREQ 2, DEFAULT 3, and
        // anything else -1.
        switch (Constants.NAME_AUTH_STRATEGY) {
            case "DEFAULT":
                nameAuthStrategy = 3;
                break;
            case "NORMAL":
                nameAuthStrategy = 1;
                break;
            case "GOV":
                break;
            case "LOWFREQ":
                nameAuthStrategy = 2;
                break;
            default:
                nameAuthStrategy = -1;
                break;
        }

        // Codes 0 and 1 put time limits on certified minors and on uncertified users; codes 2, 3
        // and -1 only handle uncertified users, so a certified minor gets no timer under them.
        if (nameAuthStrategy == 0 || nameAuthStrategy == 1) {
            if (dataBean.is_cert.equals("1")) {
                // is_adult, left_play_time, msg
                if (Constants.NAME_AUTH_STRATEGY.equals("GOV")) {
                    handleGovMinor(dataBean.is_adult, dataBean.left_play_time, dataBean.msg, true);
                } else {
                    handleNormalMinor(onlineTime);
                }
            } else {
                handleNotAuthName(onlineTime);
            }
        } else if (!dataBean.is_cert.equals("1")) {
            handleNotAuthName(onlineTime);
        }
    }

    /**
     * 逻辑处理
     *
     * @param isAdult
     * @param leftPlayTime
     * @param msg
     * @param isLogin      是否需要进行更新版本检测
     * @return 是否强制登出
     */
    public static boolean handleGovMinor(int isAdult, final int leftPlayTime, final String msg, boolean isLogin) {
        // 未成年玩家，进行剩余游戏时间检测
        if (isAdult != 1 && Constants.NAME_AUTH_STRATEGY.equals("GOV")) {
            // With under 30 seconds left the hint shows at once and true tells the caller to force
            // logout; otherwise the hint is scheduled leftPlayTime seconds ahead, so 3600
            // schedules it an hour out.
            if (leftPlayTime < CRITICAL_TIME) {
                IndulgeHintDialog.show(msg);
                return true;
            } else {
                if (isLogin) {
                    VersionUpdateDialog.startCheckVersion();
                }
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> {
                    IndulgeHintDialog.show(msg);
                }, leftPlayTime, TimeUnit.SECONDS);
            }
        }

        // Adults, or any strategy other than GOV, get false and no timer.
        return false;
    }

    public static void handleNormalMinor(final int onlineTime) {
        int promptTime = Constants.IS_HOLIDAY ? Constants.HOLIDAY_LIMIT : Constants.WORKDAY_LIMIT;
        // Remaining seconds are the day's limit minus time already played: with a 5400 limit and
        // 5000 played, 400 remain and the hint is scheduled 400 seconds out; with 5380 played only
        // 20 remain, so it shows now.
        int kickOffTime = promptTime - onlineTime;

        // A negative result, when the limit is already passed, also takes this branch.
        if (kickOffTime <= CRITICAL_TIME) {
            // 临界倒计时
            showIndulgeHintDialog();
        } else {
            VersionUpdateDialog.startCheckVersion();
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(AuthNamePresent::showIndulgeHintDialog,
                    kickOffTime, TimeUnit.SECONDS);
        }
    }

    public static void handleNotAuthName(int onlineTime) {
        // How long an uncertified user may still play under EXP_LIMIT; within 30 seconds of that
        // limit the auth dialog opens now and the first query moves EXPIRE_GUIDE seconds out.
        int expCountDownTime = Constants.EXP_LIMIT - onlineTime;
        boolean isExpired = false;
        if (expCountDownTime <= CRITICAL_TIME) {
            isExpired = true;
            expCountDownTime = Constants.EXPIRE_GUIDE;
            AuthNameDialog.show();
        }

        // If EXPIRE_GUIDE is this short, at most one query is scheduled, and only when the user
        // has not yet expired, so an expired user gets the dialog once and no timer; otherwise the
        // query repeats every EXPIRE_GUIDE seconds, the first after expCountDownTime.
        if (Constants.EXPIRE_GUIDE <= CRITICAL_TIME) {
            // 临界值的处理
            if (!isExpired) {
                VersionUpdateDialog.startCheckVersion();
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(AuthNamePresent::exeQueryInfoTask,
                        expCountDownTime, TimeUnit.SECONDS);
            }
        } else {
            if (!isExpired) {
                VersionUpdateDialog.startCheckVersion();
            }
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                    AuthNamePresent::exeQueryInfoTask, expCountDownTime, Constants.EXPIRE_GUIDE, TimeUnit.SECONDS);
        }
    }

    public static  void exeQueryInfoTask(){
        // With no saved token there is nothing to query; a repeating schedule simply calls again
        // next period.
        if (Kits.Empty.check(MMKVUtils.getToken())) {
            return;
        }

        // 倒计时打开实名认证弹框
        HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
            @Override
            public void onNext(QueryUserInfoBean info) {
                // A server-side certification re-enters handleAlreadyAuthName, which cancels this
                // task through exeAntiAddiction and reschedules from the new data; otherwise the
                // auth dialog opens again each time the task runs.
                if (info != null && info.data != null && info.data.is_cert == 1) {
                    // 已经实名 is_adult, sex, age, birth_date
                    handleAlreadyAuthName(info.data.is_adult, info.data.sex, info.data.age, info.data.birth_date,
                            info.data.left_play_time, info.data.msg);
                } else {
                    AuthNameDialog.show();
                }
            }

            @Override
            protected void onFail(NetError error) {
                // Failures go to the shared base handler; any retry comes only from a repeating
                // schedule.
                super.handleFail(error, false);
            }
        });
    }

    /**
     * 沉迷弹框延迟调用到这里
     */
    public static void showIndulgeHintDialog() {
        IndulgeHintDialog.show(ResourceUtil.getString("aw_indulge_hint"));
    }

}
