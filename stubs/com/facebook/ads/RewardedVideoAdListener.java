/*
 * Stand-in for the Facebook Audience Network SDK's rewarded video listener, not the SDK.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();
}
