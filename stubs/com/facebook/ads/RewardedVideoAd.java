/*
 * Stand-in for the Facebook Audience Network SDK's rewarded video, not the SDK: see Ad.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends Ad {
    private RewardedVideoAdListener listener;

    /**
     * The context is ignored in this stub; the SDK uses it to open the ad's screen.
     */
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
        setListener(listener);
    }

    @Override
    void displayed() {
    }

    @Override
    void completed() {
        listener.onRewardedVideoCompleted();
    }

    @Override
    void closed() {
        listener.onRewardedVideoClosed();
    }
}
