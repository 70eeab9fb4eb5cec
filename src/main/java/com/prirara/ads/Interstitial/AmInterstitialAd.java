/*
 * Wraps a Google Mobile Ads interstitial for one ad unit and applies the base class's limit
 * settings. The constructor calls init, which creates the ad, attaches the listener and starts the
 * first load. isAdReady checks isLimited, then reports whether an ad is loaded, and starts a load
 * when none is. Listener callbacks report fill, show and click events to AppsFlyerAgent, and
 * closing an ad starts the next load.
 */
package com.prirara.ads.Interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;

public class AmInterstitialAd extends InterstitialAd {

    /**
     * Created in init, which the constructor calls, so every other method can use it.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private Activity activity;
    private String adUnitId;
    private int ecpm = 0;


    public AmInterstitialAd(Activity activity, AdConfig adConfig) {
        super(adConfig.getLimit(), adConfig.getLimitTime(), adConfig.getColdTime(), adConfig.getInterval());
        this.activity = activity;
        this.adUnitId = adConfig.getPid();
        init();
    }

    @Override
    public void show() {
        // show does not check readiness itself, so callers call isAdReady first.
        interstitialAd.show();
        Logger.d("AmInterstitialAd", "AMInterstitial show: id=" + adUnitId);
        AppsFlyerAgent.getInstance().eventAdRequest(1, "admob", adUnitId);
    }

    @Override
    public boolean isAdReady() {

        // The limit check comes first, so a limited unit returns false without starting any load.
        if (isLimited(activity, "admob", adUnitId)) return false;

        if (interstitialAd.isLoaded()) {
            return true;
        } else {
            // A miss starts a load so a later call can find an ad ready, and each further miss
            // calls loadAd again.
            loadAd();
            Logger.d("AmInterstitialAd", "AMInterstitial show: loadAd >>> id=" + adUnitId);
            return false;
        }
    }

    @Override
    public void init() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(adListener);

        loadAd();
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Reports the finished load to AdvertisingBox through its static setAdsLoadFinish.
            Logger.d("AmInterstitialAd", "abmob InterstitialAd onAdLoaded id=" + adUnitId);
            AdvertisingBox.setAdsLoadFinish();
            // On success the first argument is 1 with "SUCCEEDED", while onAdFailedToLoad passes 0
            // with the error code.
            AppsFlyerAgent.getInstance().eventAdFill(1, 1, "admob", adUnitId, "SUCCEEDED");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d("AmInterstitialAd", "onAdFailedToLoad id=" + adUnitId + ", err:" + errorCode);
            // A failed load is not retried here, so the next load comes from isAdReady.
            AppsFlyerAgent.getInstance().eventAdFill(0, 1, "admob", adUnitId, "error:" + errorCode);
        }

        @Override
        public void onAdOpened() {
            Logger.d("AmInterstitialAd", "onAdOpened id=" + adUnitId);
            AppsFlyerAgent.getInstance().eventAdShow(1, "admob", adUnitId);
        }

        @Override
        public void onAdClosed() {
            Logger.d("AmInterstitialAd", "onAdClosed id=" + adUnitId);
            // Reloading right after close means a shown ad is replaced without waiting for
            // isAdReady.
            loadAd();
        }

        @Override
        public void onAdLeftApplication() {
            Logger.d("AmInterstitialAd", "onAdLeftApplication id=" + adUnitId);
            AppsFlyerAgent.getInstance().eventAdClick(1, "admob", adUnitId);
        }

    };

    private void loadAd() {
        // In debug mode the request registers one fixed test device, and otherwise it is a plain
        // request.
        AdRequest adRequest = AdvertisingBox.getDebugMode() ?
                new AdRequest.Builder().addTestDevice("CCDCEB887CBA81376171E3C3F0FDA1E7").build() : new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Logger.d("AmInterstitialAd", "loadAd unitId:" + adUnitId);
    }

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
