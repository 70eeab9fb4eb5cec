/*
 * Holds one Audience Network interstitial for a placement under the base class's limits. The
 * constructor picks the placement id, then init creates the ad, binds the listener and loads.
 * isAdReady needs isLimited to be false and the ad to be loaded and not invalidated. An
 * invalidated ad is reloaded and reported as not ready. Listener callbacks forward display, click
 * and fill outcomes to AppsFlyerAgent. The context is kept for isLimited and for reaching the main
 * looper when retries are scheduled.
 */
package com.prirara.ads.Interstitial;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;

/**
 * Interstitial backed by the Facebook Audience Network SDK. It loads at init, again after each
 * dismissal, and after a failed load once 15 s have passed, or 60 s after error 1001 or 1002.
 */
public class FbInterstitialAd extends InterstitialAd {

    /**
     * Created in init, which the constructor calls, so show and isAdReady always find it set.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    private Context context;
    private String placementId;
    private int ecpm;

    public FbInterstitialAd(Context context, AdConfig adConfig) {
        super(adConfig.getLimit(), adConfig.getLimitTime(), adConfig.getColdTime(), adConfig.getInterval());
        this.context = context;
        // In debug mode the placement is prefixed to request a test ad
        if (AdvertisingBox.getDebugMode()) {
            // The prefixed id is used everywhere placementId is, so logs, limits and AppsFlyer
            // events carry the prefix too.
            this.placementId = "VID_HD_16_9_46S_APP_INSTALL#" + adConfig.getPid();
        } else {
            this.placementId = adConfig.getPid();
        }
        init();
    }

    @Override
    public void show() {
        interstitialAd.show();
        Logger.d("FbInterstitialAd", "show: id=" + placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(1, "facebook", placementId);
    }

    @Override
    public boolean isAdReady() {

        // Limits are checked before the ad's state, so a limited placement returns false without
        // starting any reload.
        if (isLimited(context, "facebook", placementId)) return false;

        // An ad that is not loaded starts no load here, so the loads from init, dismissal and
        // onError are relied on.
        if (interstitialAd.isAdLoaded()) {
            // A loaded but invalidated ad would fail to show, so it is treated as not ready.
            if (!interstitialAd.isAdInvalidated()) {
                return true;
            } else {
                // This is the only load that isAdReady starts, and it runs only for a loaded ad
                // that has gone invalid.
                interstitialAd.loadAd();
                Logger.d("FbInterstitialAd", "isAdReady: loadAd >>> id=" + placementId);
                return false;
            }
        }
        return false;
    }

    @Override
    public void init() {

        Logger.d("FbInterstitialAd", "init: placementId:" + placementId);
        interstitialAd = new com.facebook.ads.InterstitialAd(context, placementId);
        interstitialAd.setAdListener(interstitialListener);
        interstitialAd.loadAd();
    }


    private InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Logger.d("FbInterstitialAd", "onInterstitialDisplayed id=" + placementId);
            AppsFlyerAgent.getInstance().eventAdShow(1, "facebook", placementId);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("FbInterstitialAd", "onInterstitialDismissed id=" + placementId);
            // Reloads through the Ad passed to the callback, so the next ad is fetched as soon as
            // this one is dismissed.
            ad.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("FbInterstitialAd", "onError id=" + placementId + "  err:" + adError.getErrorMessage());
            // Each error puts AdvertisingBox into state 4 before the retry is scheduled.
            AdvertisingBox.getInstance().setAdsState(4);
            AppsFlyerAgent.getInstance().eventAdFill(0, 1, "facebook", placementId, "error:" + adError.getErrorMessage());
            // The Handler on the main looper runs the retry on the main thread. For example, error
            // 1001 waits 60000 ms, while any other code waits 15000 ms.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ad.loadAd();
                }
            }, adError.getErrorCode() == 1001 || adError.getErrorCode() == 1002 ? 60000 : 15000);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("FbInterstitialAd", "fb InterstitialAd onAdLoaded id=" + placementId);
            // A successful load is reported both to AdvertisingBox and to AppsFlyerAgent with
            // "SUCCEEDED".
            AdvertisingBox.setAdsLoadFinish();
            AppsFlyerAgent.getInstance().eventAdFill(1, 1, "facebook", placementId, "SUCCEEDED");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("FbInterstitialAd", "onAdClicked id=" + placementId);
            AppsFlyerAgent.getInstance().eventAdClick(1, "facebook", placementId);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
