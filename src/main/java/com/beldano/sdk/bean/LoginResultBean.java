/*
 * Response shared by all seven Api methods that return LoginResultBean: login, register, token
 * login, bind-phone login, channel login, forgot password and alter password. Its data also serves
 * as the account record kept on the device, holding password, token and real-name state together.
 * Note is_cert is a String compared with "1" here, but an int in QueryUserInfoBean.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 登录/注册结果，data 同时作为本地保存的账号信息
 */
public class LoginResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String account;
        /**
         * 展示用账号（别名）
         */
        public String show_account;
        public String pwd;
        public String token;
        /**
         * 登录方式：LOGIN_VISITOR / LOGIN_USER / LOGIN_PHONE / LOGIN_WEIXIN
         */
        public String type;
        public String mobile;
        /**
         * 1：已绑定手机
         */
        public int is_bind_mobile;
        /**
         * "1"：已实名
         */
        public String is_cert;
        /**
         * These four match the arguments of LoginListener.onAuth: isAdult, sex, age and birthDate.
         */
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        /**
         * 剩余游戏时长（秒）
         */
        public int left_play_time;
        public String msg;
        /**
         * 今日在线时长（秒）
         */
        public int online_time;
        /**
         * 注册时间（秒）
         */
        public long new_game_user_regtime;
    }
}
