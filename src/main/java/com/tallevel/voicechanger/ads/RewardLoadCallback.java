/*
 * Receives one result for each requested rewarded-video load.
 */
package com.tallevel.voicechanger.ads;

public interface RewardLoadCallback {
    void onLoadResult(boolean loaded);
}
