package com.prirara.ads.Interstitial;

import android.app.Activity;
import android.os.Handler;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;

/**
 * Interstitial that keeps the last received ad for its zone until it is hidden, and shows it
 * through one shared dialog. A failed load is tried again after 15 s.
 */
public class AppLovinInterstitialAd extends InterstitialAd {

    /**
     * Static, so one dialog is shared by every instance, whatever its zone. Each new instance
     * replaces it with one bound to its own activity.
     */
    private static AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinAd loadedAd;
    private String zoneId;
    private Activity activity;
    private int ecpm;

    public AppLovinInterstitialAd(Activity activity, AdConfig config) {
        super(config.getLimit(), config.getLimitTime(), config.getColdTime(), config.getInterval());
        this.activity = activity;
        this.zoneId = config.getPid();
        init();
    }


    @Override
    public void show() {
        // Set on every show because the shared dialog may still hold another instance's listener.
        interstitialDialog.setAdDisplayListener(adDisplayListener);
        interstitialDialog.showAndRender(loadedAd);

        AppsFlyerAgent.getInstance().eventAdRequest(1, "applovin", zoneId);
    }

    @Override
    public boolean isAdReady() {

        if (isLimited(activity, "applovin", zoneId)) return false;

        // Ready only after adReceived has stored an ad and the dialog exists.
        return !(interstitialDialog == null || loadedAd == null);
    }

    @Override
    public void init() {

        // Each instance creates the dialog anew, bound to its activity, so no dialog of a finished
        // activity is kept.
        interstitialDialog = com.applovin.adview.AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);

        // Loads use the application context, not the activity.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, adLoadListener);
    }


    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(final AppLovinAd ad) {
            loadedAd = ad;
            Logger.d("AppLovinInterstitialAd", "appLovin InterstitialAd adReceived id=" + zoneId);
            AdvertisingBox.setAdsLoadFinish();
            AppsFlyerAgent.getInstance().eventAdFill(1, 1, "appLovin", zoneId, "SUCCEEDED");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Logger.d("AppLovinInterstitialAd", "appLovin failedToReceiveAd id=" + zoneId + " err:" + errorCode);
            AppsFlyerAgent.getInstance().eventAdFill(0, 1, "appLovin", zoneId, "error:" + errorCode);
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, adLoadListener);
                }
            }, 15000);
        }
    };

    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Logger.d("AppLovinInterstitialAd", "appLovin adDisplayed id= " + zoneId);
            AppsFlyerAgent.getInstance().eventAdShow(1, "applovin", zoneId);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Logger.d("AppLovinInterstitialAd", "appLovin adHidden id=" + zoneId);
            // Drops the shown ad and requests the next one for this zone; adReceived then sets
            // loadedAd.
            loadedAd = null;
            AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, adLoadListener);
        }
    };

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
