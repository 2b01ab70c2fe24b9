package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK's rewarded-video listener.
 */
public interface NGAVideoListener {
    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int errorCode, String message);

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onCompletedAd();
}
