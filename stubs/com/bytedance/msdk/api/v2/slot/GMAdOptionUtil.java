package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's per-network slot options (no ad service runs here, so nothing
 * reads them).
 */
public class GMAdOptionUtil {
    public static Option getGMAdSlotGDTOption() {
        return new Option();
    }

    public static Option getGMAdSlotBaiduOption() {
        return new Option();
    }

    public static class Option {
        public Option build() {
            return this;
        }
    }
}
