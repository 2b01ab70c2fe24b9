package com.beldano.sdk.callback;

/**
 * Description: 登录结果回调（由游戏实现）
 */
public interface LoginListener {
    /**
     * 登录成功
     *
     * @param account 账号
     * @param token   登录凭证
     */
    void onSuccess(String account, String token);

    /**
     * 登录失败（如 token 失效）
     */
    void onFail(String msg);

    /**
     * 登出
     *
     * @param type 登出类型，见 Constants.LogoutType
     */
    void onLogout(int type);

    /**
     * 实名认证信息
     */
    void onAuth(int isAdult, int sex, int age, String birthDate);
}
