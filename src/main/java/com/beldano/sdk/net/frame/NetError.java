/*
 * Unchecked error for a failed request. type holds the server business code, an HTTP status, or
 * NETWORK_ERROR for any other cause, and errData is never null, so callers can read its fields
 * directly.
 */
package com.beldano.sdk.net.frame;

import retrofit2.HttpException;

/**
 * Description: 网络请求错误。type 为服务端业务码（401 token失效、406 微信登录需绑定手机、407 需实名、
 * 410 账号封禁、411 …）或 HTTP 状态码，网络/解析异常为 {@link #NETWORK_ERROR}
 */
public class NetError extends RuntimeException {
    public static final int NETWORK_ERROR = -1;

    private final int type;
    private final ErrData errData;

    public NetError(String message, int type, ErrData errData) {
        super(message);
        this.type = type;
        this.errData = errData == null ? new ErrData() : errData;
    }

    public NetError(Throwable e) {
        super(e.getMessage(), e);
        // For example, an HttpException with status 404 gives type 404, while an IOException gives
        // -1.
        type = e instanceof HttpException ? ((HttpException) e).code() : NETWORK_ERROR;
        errData = new ErrData();
    }

    public int getType() {
        return type;
    }

    public ErrData getErrData() {
        return errData;
    }

    /**
     * 微信登录未绑定手机(406)时服务端下发的凭证，绑定手机时回传
     */
    public String getWX() {
        return errData.wx;
    }

    /**
     * 错误时服务端 data 字段
     */
    public static class ErrData {
        public String ban_time;
        public String account;
        public String wx;
    }
}
