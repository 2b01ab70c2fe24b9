package cn.sirius.nga;

import android.app.Activity;

import java.util.Map;

import cn.sirius.nga.properties.NGAVideoProperties;

/**
 * Stand-in for the NGA ad SDK (no ad service runs here): init succeeds, since it only sets the
 * SDK up on this device, and every ad load answers "no fill" through the caller's listener.
 */
public class NGASDK {
    /** Code this stand-in answers a load with: no ad to fill the slot. */
    public static final int NO_FILL = 1001;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    public void init(Activity activity, Map<String, Object> args, InitCallback callback) {
        callback.success();
    }

    public void loadAd(NGAVideoProperties properties) {
        properties.getListener().onRequestAd();
        properties.getListener().onErrorAd(NO_FILL, "no fill: " + properties.getPosId());
    }
}
