package cn.sirius.nga.properties;

import android.app.Activity;

/**
 * Stand-in for the NGA ad SDK's rewarded-video request: the ad position and the listener that
 * gets the answer.
 */
public class NGAVideoProperties {
    private final String posId;
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        this.posId = posId;
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    public NGAVideoListener getListener() {
        return listener;
    }

    public String getPosId() {
        return posId;
    }
}
