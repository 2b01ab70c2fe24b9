/*
 * Response of sdk/config carrying the settings that steer the SDK's UI: splash ad, customer
 * service, floating ball and menu, login screens, agreement pages, anti-addiction limits,
 * retention gift, one-key login secret and ad slot ids. Many fields are int switches where 1 means
 * on, and several are string codes whose values Constants defines, so a new code needs a matching
 * constant before the UI can act on it.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.HashMap;
import java.util.List;

/**
 * SDK 配置（后台接口返回）。
 */
public class SdkConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * 闪屏广告
         */
        public AdvBean adv;
        /**
         * 客服信息，及客服网页地址
         */
        public KefuBean kefu;
        public String kefu_menu_url;
        /**
         * 客服网页为空时是否弹出客服信息弹窗：1 是
         */
        public int is_show_service_dialog;
        /**
         * 悬浮菜单链接
         */
        public List<LinkBean> link;
        /**
         * 悬浮球网页与实名认证网页
         */
        public String float_url;
        public String name_auth_float_url;
        /**
         * 是否显示悬浮球、网页全屏按钮、滚动消息：1 是；悬浮球图标缩放（百分比）
         */
        public int is_show_float;
        public int is_full_screen;
        public int is_show_roll_msg;
        /**
         * A percentage, so 100 keeps the floating icon at normal size and 50 halves it.
         */
        public int icon_scale;
        /**
         * logo 类型，取值见 Constants.LogoType
         */
        public String logo;
        /**
         * 首个登录界面 / 其他登录方式的登录方式列表
         */
        public List<String> login_type_list1;
        public List<String> login_type_list2;
        /**
         * 用户协议、隐私政策、儿童隐私政策、第三方信息共享清单
         */
        public String agreement_url;
        public String privacy_url;
        public String children_url;
        public String three_share_url;
        /**
         * 防沉迷：实名认证规则（见 Constants.NameAuthStrategy）及各时长（秒）
         */
        public String name_auth_strategy;
        public int exp_limit;
        public int expire_guide;
        public int holiday_limit;
        public int workday_limit;
        /**
         * 今天是否节假日：1 是
         */
        public int is_holiday;
        /**
         * 挽留礼包
         */
        public String gift_code;
        public String gift_img_url;
        /**
         * 一键登录密钥
         */
        public String phone_one_key_secret;
        /**
         * 广告位 id
         */
        public HashMap<String, String> ad_ids;

        /**
         * Splash ad content; is_show is a real boolean here, unlike the int switches in DataBean,
         * and separate images serve landscape and portrait.
         */
        public static class AdvBean {
            /**
             * 是否展示闪屏广告
             */
            public boolean is_show;
            /**
             * 横/竖屏图片
             */
            public String img_full;
            public String img_normal;
            /**
             * 点击打开的应用包名与地址
             */
            public String package_name;
            public String jump_url;
        }

        /**
         * One entry of the floating menu list.
         */
        public static class LinkBean {
            /**
             * 菜单类型，取值见 Constants.MenuType
             */
            public String key;
            public String url;
        }

        /**
         * Contact details kept as strings, so a phone number keeps any leading zeros.
         */
        public static class KefuBean {
            public String qq;
            public String weixin;
            public String phone;
            /**
             * 在线客服地址
             */
            public String contact_kefu;
        }
    }
}
