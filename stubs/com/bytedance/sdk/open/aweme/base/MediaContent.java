package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK's shared content: an ImageObject or a VideoObject.
 */
public class MediaContent {
    public Object mMediaObject;
}
