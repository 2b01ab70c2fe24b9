package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's rewarded-video request (no ad service runs here, so nothing
 * reads it).
 */
public class GMAdSlotRewardVideo {
    /**
     * Setters drop their arguments, so the built slot is empty; the GroMore SDK's slot keeps them.
     */
    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
