package com.beldano.sdk.bean;

/**
 * Description: 游戏传入的广告上报数据（经 socket 的 AdReportMsg 发送）
 */
public class AdReportData {
    /**
     * 消息ID
     */
    public int id;
    /**
     * 消息内容
     */
    public String content;
}
