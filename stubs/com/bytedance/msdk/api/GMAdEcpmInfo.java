package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore ad SDK's price info of a shown ad (no ad is shown here).
 */
public interface GMAdEcpmInfo {
    String getPreEcpm();

    String getAdNetworkPlatformName();
}
