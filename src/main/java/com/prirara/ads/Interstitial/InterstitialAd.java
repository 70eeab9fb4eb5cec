/*
 * Shared parent that passes the four limit settings unchanged to MagicAd.
 */
package com.prirara.ads.Interstitial;

import com.prirara.ads.MagicAd;

public abstract class InterstitialAd extends MagicAd {

    public InterstitialAd(int limit, int limitTime, int coldTime, int interval) {
        super(limit, limitTime, coldTime, interval);
    }
}
