/*
 * Describes a reward video ad handle. After showing, getRewarded tells whether the viewer earned
 * the reward.
 */
package com.obmevel.android.api;

/**
 * Reward video ad: load, show, then ask whether the reward was earned.
 */
public interface RewardVideoAd extends IAd {
    /**
     * getRewarded is only meaningful after show.
     */
    void load() throws Exception;

    void show();

    boolean getRewarded();
}
