/*
 * Stand-in for the Facebook Audience Network SDK's interstitial, not the SDK: see Ad.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;

    /**
     * The context is ignored in this stub; the SDK uses it to open the ad's screen.
     */
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
        setListener(listener);
    }

    @Override
    void displayed() {
        listener.onInterstitialDisplayed(this);
    }

    @Override
    void completed() {
    }

    @Override
    void closed() {
        listener.onInterstitialDismissed(this);
    }
}
