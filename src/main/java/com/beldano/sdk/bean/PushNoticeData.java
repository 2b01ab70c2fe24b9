/*
 * Element type of NoticeBean.data; freq is a string code, not a count of showings.
 */
package com.beldano.sdk.bean;

/**
 * Description: 推送公告
 */
public class PushNoticeData {
    public int notice_id;
    public String content;
    public String jump_url;
    /**
     * 1：已关闭
     */
    public int is_close;
    /**
     * 弹出频率，见 Constants.NoticeFreq
     */
    public String freq;
}
