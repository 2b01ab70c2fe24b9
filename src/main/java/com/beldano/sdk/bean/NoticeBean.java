/*
 * Response of sdk/notice, fetched by HttpClient.getNotice; data is a list of PushNoticeData handed
 * to NoticeListener.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 公告列表
 */
public class NoticeBean extends BaseHttpResult {
    public List<PushNoticeData> data;
}
