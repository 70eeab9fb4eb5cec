/*
 * Stand-in for the AdMob SDK's rewarded show callback, not the SDK.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The SDK's callback also has onRewardedAdFailedToShow, which this stub lacks.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem rewardItem);
}
