/*
 * Stand-in for the Facebook Audience Network SDK's listener, not the SDK: the callbacks that
 * interstitial and rewarded ads share.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
