/*
 * Holds the SDK's process-wide settings and its fixed string and number codes. The mutable public
 * static fields are set at start-up and read from any thread, so most are volatile: a write on one
 * thread is seen by later reads on another without locking. The nested interfaces only group
 * constants. Every field in an interface is implicitly public static final, so they act as shared
 * named codes for login, payment, dialogs, logging, event reporting and the socket protocol.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:全局常量类
 */
public class Constants {
    /**
     * AppId
     */
    public static volatile String APP_ID = "";

    /**
     * APP_KEY
     */
    public static volatile String APP_KEY = "";

    /**
     * 游戏标识
     */
    public static volatile String GAME_ALIAS = "";

    /**
     * IMEI
     */
    public static volatile String IMEI = "";

    /**
     * IMEI2
     */
    public static volatile String IMEI2 = "";

    /**
     * Paired with OAID_IS_RANDOM_CREATE near the end of the class. The two are separate volatile
     * fields, so writing both is not atomic and a reader can see one updated before the other.
     */
    public static volatile String OAID = "";

    /**
     * 广告Id
     */
    public static volatile String ADID = "";

    /**
     * 上报游戏ID
     */
    public static volatile String REPORT_GAME_ID = "";

    /**
     * Declared static final with a constant initializer, so it is a compile-time constant. The
     * compiler inlines true into every class that reads it, and changing it means recompiling
     * those classes, not just this one.
     */
    public static final boolean IS_HARDCORE_CHANNEL = true;

    /**
     * 切换IP标识
     */
    public static volatile String IS_SWITCH_IP;

    /**
     * logo资源
     */
    public static String LOGO_RES;

    /**
     * Has no initializer, so it is false until assigned. LOGO_RES and IS_SWITCH_IP above also have
     * no initializer and stay null until assigned; unlike this field, LOGO_RES is not volatile.
     */
    public static volatile boolean IS_SHOW_FIRST_START_DIALOG;

    /**
     * 窗口焦点是否变化
     */
    public static volatile boolean IS_WINDOW_FOCUS_CHANGED = false;

    /**
     * 游戏配置中需要展示的广告id
     */
    public static volatile HashMap<String, String> CONFIG_AD_IDS;


    /**
     * 协议类型
     */
    public interface AgreementType {
        /**
         * Each agreement kind is its own string value, so a kind read from data can be compared
         * directly with equals. AGREEMENT_URL, PRIVACY_URL and CHILDREN_URL near the end carry the
         * same three names.
         */
        String PRIVACY = "PRIVACY";
        String CHILDREN = "CHILDREN";
        String AGREEMENT = "AGREEMENT";
    }

    /**
     * 服务器类型, 正式服/预发布服/测试服
     */
    public interface ServerType {
        //正式服
        String RELEASE = "0";
        //预发布服
        String PRE_RELEASE = "1";
        //测试服
        String TEST = "2";
    }

    /**
     * 聚游渠道支付类型
     */
    public interface CoreChannelPayType {
        /**
         * An int code, while ChannelType below holds a string under the same member name. The two
         * share a name but not a type, so they cannot be compared with each other directly.
         */
        int _JIUYOU = 793;
    }

    /**
     * 渠道类型
     */
    public interface ChannelType {
        String _JIUYOU = "jiuyou";
    }

    /**
     * logo图标显示类型
     */
    public interface LogoType {
        /**
         * Values are compared as exact strings. TYPE_AC's value differs from its name, so code
         * matching a received value must use "ultron", not anything derived from the constant
         * name.
         */
        String TYPE_AFY = "afy";
        String TYPE_AC = "ultron";
        String TYPE_AW = "aw";
    }

    /**
     * 切换类型
     */
    public interface ChangeType {
        String GIFT = "GIFT";
        String SWITCH = "SWITCH";
    }

    /**
     * SDK版本信息
     */
    public interface SDKVersionName {
        /**
         * VERSION_CODE is VERSION_NAME with the dots removed: "3.1.2" gives 312. The two must be
         * changed together to stay consistent.
         */
        int VERSION_CODE = 312;
        String VERSION_NAME = "3.1.2";
    }

    /**
     * 微信操作类型
     */
    public interface WXTYPE {
        /**
         * Lower-case snake_case values, unlike the upper-case codes of LoginType and PayType.
         * String comparison is case-sensitive, so the exact spelling matters.
         */
        String AUTHORIZE = "authorize";
        String LOGIN = "login";
        String SHARE_PICTURE = "share_picture";
        String SHARE_TEXT = "share_text";
        String SHARE_URL = "share_url";
        String START_MINI_PROGRAM = "start_mini_program";
    }

    /**
     * 第三方登录类型
     */
    public interface LoginType {
        /**
         * 访客登录
         */
        String LOGIN_VISITOR = "LOGIN_VISITOR";

        /**
         * 微信登录
         */
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";

        /**
         * 更多登录
         */
        String LOGIN_MORE = "LOGIN_MORE";

        /**
         * 一键登录
         */
        String LOGIN_ONEKEY = "LOGIN_ONEKEY";

        /**
         * 手机验证码登录
         */
        String LOGIN_PHONE = "LOGIN_PHONE";

        /**
         * 账号密码登录
         */
        String LOGIN_USER = "LOGIN_USER";

        /**
         * 手机号密码登录
         */
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";

        /**
         * token登录
         */
        String LOGIN_TOKEN = "LOGIN_TOKEN";
    }

    /**
     * 分享类型
     */
    public interface ShareType {
        /**
         * These values differ from LoginType.LOGIN_WEIXIN and PayType.PAY_WEIXIN, so a share code
         * cannot stand in where a login or payment code is expected.
         */
        String WEIXIN = "weixin";
        String QQ = "qq";
        String WEIBO = "weibo";
    }

    /**
     * 支付类型
     */
    public interface PayType {
        String PAY_ALIPAY = "PAY_ALIPAY";
        String PAY_WEIXIN = "PAY_WEIXIN";
        String PAY_PC = "PAY_PC";
        String PAY_H5_ALIPAY = "PAY_H5_ALIPAY";
        String PAY_H5_WEIXIN = "PAY_H5_WEIXIN";
        String PAY_H5 = "PAY_H5";
    }

    /**
     * 实名认证规则
     */
    public interface NameAuthStrategy {
        /**
         * Four distinct strategy names; DEFAULT is a value of its own, not an alias for any of the
         * other three.
         */
        String GOV = "GOV";
        String NORMAL = "NORMAL";
        String LOWFREQ = "LOWFREQ";
        String DEFAULT = "DEFAULT";
    }

    /**
     * 悬浮菜单功能类型
     */
    public interface MenuType {
        //新游上线
        String ACTIVITY = "activity";
        //礼包
        String GIFT = "gift";
        //抽奖
        String REDPACKET = "redpacket";
        //排行榜
        String RANK = "rank";
        //小游戏
        String MINIGAME = "minigame";
        //官方论坛
        String COMMUNITY = "community";
        //客服中心
        String SERVICES = "services";
        //分享
        String SHARE = "share";
        //切换/退出账号
        String ACMY = "acmy";
        //我的
        String MY = "my";
        //更多
        String MORE = "more";
    }

    /**
     * 公告类型
     */
    public interface NoticeType {
        //关闭服务公告
        String CLOSESERVER = "CLOSESERVER";
        //普通公告
        String TEXT = "TEXT";
    }

    /**
     * 公告弹出频率
     */
    public interface NoticeFreq {
        //每次都弹
        String EVERY_TIME = "EVERY_TIME";
        //一天一次，跨过0点就可以
        String ONCE_PER_DAY = "ONCE_PER_DAY";
    }

    /**
     * AppMeta中申明的原生Value常量
     */
    public interface AppMetaDataType {
        /**
         * Meta-data keys: the string value is what is looked up, not the constant's name.
         */
        String AW_APP_ID = "AW_APP_ID";
        String AW_APP_KEY = "AW_APP_KEY";
        String AW_CHANNEL_ID = "AW_CHANNEL_ID";
        String AW_CHANNEL_APP_ID = "AW_CHANNEL_APP_ID";
        /**
         * Name and value differ here; the key used is "AW_SDK_CHANNEL_TYPE".
         */
        String AW_CHANNEL_TYPE = "AW_SDK_CHANNEL_TYPE";
        /**
         * Again the name differs from the value; the key used is "AW_USER_ACTION_SET_ID".
         */
        String AW_CHANNEL_APP_NAME = "AW_USER_ACTION_SET_ID";
        String AW_CHANNEL_AD_APP_ID = "AW_CHANNEL_AD_APP_ID";
        String AW_SWITCH_IP = "AW_SWITCH_IP";
    }

    /**
     * TAG常量
     */
    public interface LogTag {
        /**
         * Every tag shares the aw_ prefix, so a single prefix filter matches all of them.
         */
        String TAG_H5_JS = "aw_h5js";
        String TAG_OK_HTTP = "aw_okHttp";
        String TAG_SDK_EVENT = "aw_event";
        String TAG_SDK_EVENT_V3 = "aw_event_v3";
        String TAG_SDK_EVENT_GAME = "aw_event_game";
        String TAG_SDK_METHOD = "aw_method";
        String TAG_SDK_SOCKET = "aw_socket";
        String TAG_SDK_DIALOG = "aw_dialog";
    }

    /**
     * 事件上报的key
     */
    public interface EventKey {
        /**
         * Two key styles coexist: dotted sys.* keys and underscored app_* keys. The value is the
         * key, not the constant name; for example, APP_REAL_NAME_AUTHENTICATION maps to
         * sys.idcard.
         */
        String SYS_STARTUP = "sys.startup";
        String SYS_STARTUP_FIRST = "sys.startup.first";
        String APP_REAL_NAME_AUTHENTICATION = "sys.idcard";
        String SYS_EXCEPTION = "sys.exception";
        String APP_SHOW_AGREEMENT_PRIVACY = "app_show_agreement_privacy";
        String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree";
        String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject";

        String APP_UPDATE_SHOW = "app_update_show";
        String APP_UPDATE_CANCEL = "app_update_cancel";
        String APP_UPDATE_START = "app_update_start";

        String APP_PAY_USER_CANCEL = "app_pay_user_cancel";
        String APP_PAY_USER_OK = "app_pay_user_ok";
    }

    /**
     * 用户信息通知类型
     */
    public interface NotifyUserInfoType {
        //游戏不需要通知
        int NO_NOTIFY = 0;
        //登录成功
        int LOGIN_SUCCESS = 1;
    }

    /**
     * netty-msg-id
     */
    public interface MsgId {
        //获取用户游戏数据id(存档服务获取)
        int GET_USER_GAME_DATA = 10086;
        //获取游戏配置数据id(存档服务获取)
        int GET_GAME_CONFIG_DATA = 10087;
        //激活上报id
        int ACTIVE_REPORT = 10088;
        //首次启动上报id
        int FIRST_START_REPORT = 10089;
        //兑换道具回调id
        int EXCHANGE_GAME_PROP_DATA = 10090;
    }

    /**
     * netty cmd
     */
    public interface CmdType {
        //心跳
        int HEART_BEAT = 100;
        //验证用户信息
        int VERIFY_TOKEN = 201;
        //SDK基本数据上报
        int GAME_REPORT = 202;
        //SDK广告数据上报
        int AD_REPORT = 203;
        //存档服务保存用户数据
        int SAVE_USER_INFO = 204;
        //存档服务获取用户数据
        int GET_USER_INFO = 205;
        //存档服务保存游戏配置数据
        int SAVE_GAME_CONFIG = 206;
        //存档服务获取游戏配置数据
        int GET_GAME_CONFIG = 207;
        //SDK激活数据上报
        int ACTIVE_REPORT = 208;
        //SDK首次启动上报
        int FIRST_START_REPORT = 209;
        //礼包信息兑换道具
        int EXCHANGE_GAME_PROP = 210;
        //获取下发的道具信息
        int GET_DWON_PROP = 211;
        //踢出用户
        int KICK_USER_OFF = 212;
        //停止游戏时间消耗
        int STOP_ONLINE_TIME = 213;
        //恢复游戏时间消耗
        int RESUME_ONLINE_TIME = 214;
    }

    /**
     * 登出类型
     */
    public interface LogoutType {
        //切换账号
        int SWITCH_ACCOUNT = 1;
        //需要重新登录
        int NEED_RELOGIN = 2;
        //实名认证在线时间已到，自动登出
        int SCREEN_TIME = 3;
    }

    /**
     * These three URLs start empty and stay so until assigned, so callers that open them must
     * expect an empty value before then.
     */
    public static volatile String AGREEMENT_URL = "";

    public static volatile String PRIVACY_URL = "";

    public static volatile String CHILDREN_URL = "";

    /**
     * Defaults to true, so the landscape case applies until something writes false.
     */
    public static volatile boolean IS_LANDSCAPE = true;

    public static volatile boolean IS_ENTER_GAME_MAIN = false;

    public static volatile boolean OAID_IS_RANDOM_CREATE = false;

    /**
     * volatile covers only the reference. Replacing the whole list is published to other threads,
     * but adding to or removing from this ArrayList is not made thread-safe by it.
     */
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();

    /**
     * 微信 AppId（由后台下发）
     */
    public static volatile String WX_APP_ID = "";

    /**
     * H5 支付地址与可用支付方式（由支付配置下发）
     */
    public static volatile String H5_PAY_URL = "";

    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();

    public static volatile boolean IS_FAST_LOGIN_SUCCESS_TIME = false;

    /**
     * 防沉迷：当前实名认证规则，取值见 NameAuthStrategy
     */
    public static volatile String NAME_AUTH_STRATEGY = NameAuthStrategy.DEFAULT;

    /**
     * 防沉迷：未实名用户可体验时长（秒）
     */
    public static volatile int EXP_LIMIT = 3600;

    /**
     * 防沉迷：体验到期后查询用户信息的间隔（秒）
     */
    public static volatile int EXPIRE_GUIDE = 0;

    /**
     * 防沉迷：未成年人节假日/工作日可游戏时长（秒）
     */
    public static volatile int HOLIDAY_LIMIT = 10800;

    public static volatile int WORKDAY_LIMIT = 5400;

    public static volatile boolean IS_HOLIDAY = false;

    /**
     * 挽留礼包码与礼包图片
     */
    public static volatile String GIFT_CODE = "";

    public static volatile String GIFT_IMG_URL = "";

    /**
     * 是否已同意隐私政策
     */
    public static volatile boolean IS_AGREE_POLICY = false;

    /**
     * 是否为封禁用户
     */
    public static volatile boolean IS_BAN_USER = false;

    /**
     * 客服网页为空时是否弹出客服信息弹窗
     */
    public static volatile boolean IS_SHOW_SERVICE_DIALOG = false;

    /**
     * token 登录失败时只通知游戏，不弹登录
     */
    public static volatile boolean IS_TD = false;

    /**
     * 客服信息与客服网页
     */
    public static volatile SdkConfigBean.DataBean.KefuBean KEFU_BEAN;

    public static volatile String KEFU_MENU_URL = "";

    /**
     * 登录方式列表：首个登录界面 / 其他登录方式
     */
    public static volatile List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();

    public static volatile List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();

    /**
     * 一键登录密钥
     */
    public static volatile String PHONE_ONE_KEY_SECRET = "";

    /**
     * 第三方信息共享清单地址
     */
    public static volatile String THREE_SHARE_URL = "";

    /**
     * 接口地址，取自 meta-data AW_BASE_URL
     */
    public static volatile String BASE_URL = "";

    /**
     * socket 地址 host:port，取自 meta-data AW_SOCKET_ADDRESS
     */
    public static volatile String SOCKET_ADDRESS = "";
}
