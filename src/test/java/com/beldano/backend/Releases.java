package com.beldano.backend;

/**
 * For tests only: publishes a newer version of the game on the stand-in back end.
 */
public final class Releases {

    /** @param updateType 2 for an update the player must take, 1 for one he may skip */
    public static void offer(BackEnd backEnd, int versionCode, int updateType) {
        synchronized (backEnd) {
            backEnd.data.getJSONObject("latest_version").put("version_code", versionCode);
            backEnd.data.getJSONObject("latest_version").put("update_type", updateType);
        }
    }
}
