/*
 * Holds the channel values that AwSDK.initApplication reads from meta-data. Login and payment
 * successes become events saved through MMKVUtils.saveEventData; nothing here sends them.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

/**
 * Description: 渠道信息与渠道上报。渠道信息由 AwSDK.initApplication 从 manifest meta-data 读取；
 * 登录、支付成功后按渠道记录上报事件
 */
public class ChannelManage {
    /**
     * 渠道Id（meta-data AW_CHANNEL_ID）
     */
    public static volatile String channelId = "";
    /**
     * 渠道应用Id（meta-data AW_CHANNEL_APP_ID）
     */
    public static volatile String appId = "";
    /**
     * 硬核渠道类型（meta-data AW_SDK_CHANNEL_TYPE），为空表示非硬核渠道
     */
    public static volatile String channelType = "";

    /**
     * 登录成功上报
     *
     * @param loginType 登录方式，见 Constants.LoginType
     */
    public static void loginChannelReport(String loginType) {
        EventData.EventsBean bean = newEvent("channel_login");
        bean.properties.put("login_type", loginType);
        MMKVUtils.saveEventData(bean);
    }

    /**
     * 支付成功上报
     */
    public static void payChannelReport(PayData payData) {
        EventData.EventsBean bean = newEvent("channel_pay");
        bean.properties.put("order_num", payData.orderNum);
        // The SDK order number comes from a getter, while the order and goods ids are read from
        // fields as given.
        bean.properties.put("sdk_order_num", payData.getSdkOrderNum());
        bean.properties.put("goods", payData.goodsId);
        // Amount is stored as a double taken from getAmountDouble.
        bean.properties.put("amount", payData.getAmountDouble());
        bean.properties.put("pay_type", payData.getPayType());
        MMKVUtils.saveEventData(bean);
    }

    /**
     * Every event gets channel_id and channel_type as they are at that moment, so an event built
     * before initApplication carries the initial empty strings.
     */
    private static EventData.EventsBean newEvent(String event) {
        LogTool.d("渠道上报：" + event + "，渠道：" + channelId);
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = event;
        bean.properties.put("channel_id", channelId);
        bean.properties.put("channel_type", channelType);
        return bean;
    }
}
