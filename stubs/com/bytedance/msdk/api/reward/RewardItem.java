package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the GroMore ad SDK's reward of a watched video (no ad is shown here).
 */
public interface RewardItem {
}
