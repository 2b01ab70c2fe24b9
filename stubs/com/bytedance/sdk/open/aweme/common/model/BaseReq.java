package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK's request.
 */
public abstract class BaseReq {
}
