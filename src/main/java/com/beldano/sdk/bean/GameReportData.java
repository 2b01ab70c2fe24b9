package com.beldano.sdk.bean;

/**
 * Description: 游戏传入的游戏上报数据（经 socket 的 GameReportMsg 发送）
 */
public class GameReportData {
    /**
     * 消息ID
     */
    public int id;
    /**
     * 消息内容
     */
    public String content;
}
