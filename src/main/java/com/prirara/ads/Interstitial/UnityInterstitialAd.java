/*
 * Delegates to the static UnityAds API by placement id and keeps no ad object of its own. init
 * does nothing and the constructor does not call it, so this class starts no load.
 */
package com.prirara.ads.Interstitial;

import android.app.Activity;

import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd extends InterstitialAd {

    private Activity activity;
    private String placementId;
    private int ecpm = 0;

    public UnityInterstitialAd(Activity activity, AdConfig adConfig) {
        super(adConfig.getLimit(), adConfig.getLimitTime(), adConfig.getColdTime(), adConfig.getInterval());
        this.activity = activity;
        this.placementId = adConfig.getPid();
    }

    @Override
    public void init() {
    }

    @Override
    public void show() {
        // show does not check readiness itself, so callers call isAdReady first.
        UnityAds.show(activity, this.placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(1, "unity", placementId);
    }

    @Override
    public boolean isAdReady() {

        // Checked before isLimited, so an uninitialized SDK returns false without consulting the
        // limits.
        if (!UnityAds.isInitialized()) return false;

        if (isLimited(activity, "unity", placementId)) return false;

        return UnityAds.isReady(this.placementId);
    }


    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

}
