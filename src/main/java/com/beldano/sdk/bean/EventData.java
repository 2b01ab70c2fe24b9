/*
 * Only scopes EventsBean, an event name plus a property map created empty, so callers can put
 * properties without a null check.
 */
package com.beldano.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 事件上报数据
 */
public class EventData {

    public static class EventsBean {
        /**
         * 事件名
         */
        public String event;
        /**
         * 事件属性
         */
        public Map<String, Object> properties = new HashMap<>();
    }
}
