package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK's handle of a loaded rewarded video (no ad loads here).
 */
public interface NGAVideoController extends NGAdController {
    void showAd();

    void destroyAd();
}
