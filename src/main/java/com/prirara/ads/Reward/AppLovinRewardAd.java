/*
 * Wraps an AppLovin incentivized interstitial as a RewardAd: the constructor hands the config's
 * limit values to the base class and calls init, which creates the ad for the configured zone and
 * starts a preload. isAdReady combines the base-class limit check with the SDK's ready flag, and
 * show plays the ad with a video listener and a display listener. The reward is decided at the end
 * of playback from wasFullyViewed. Hiding the ad and load failures both lead back to preload on
 * the same instance.
 */
package com.prirara.ads.Reward;

import android.app.Activity;
import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;

/**
 * Rewarded ad backed by AppLovin incentivized interstitials. One instance is created in init and
 * preloaded again in place after each hide, or 15 s after a failed load.
 */
public class AppLovinRewardAd extends RewardAd {
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private Activity activity;
    private String adUnitId;
    private int ecpm;
    public AppLovinRewardAd(Activity activity,AdConfig config){
        super(config.getLimit(),config.getLimitTime(),config.getColdTime(),config.getInterval());
        this.activity = activity;
        adUnitId = config.getPid();
        // Listener fields are assigned before this body runs, so preload in init receives a
        // non-null loadListener.
        init();
    }
    @Override
    public void show() {
        // No reward listener is passed; the reward outcome comes only from videoListener's
        // playback-end callback.
        incentivizedAd.show(activity,null,videoListener,displayListener);
        AdvertisingBox.getInstance().setAdsState(5);
        Logger.d("AppLovinRewardAd","reward show: applovin");
        AppsFlyerAgent.getInstance().eventAdRequest(2,"applovin",adUnitId);
    }

    @Override
    public boolean isAdReady() {
        if(isLimited(activity,"applovin",adUnitId)){
            return false;
        }
        return incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void init() {
        // Each call creates a fresh instance for the zone from the SDK tied to this activity; the
        // retry and hide paths call preload on the existing one instead.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(adUnitId,AppLovinSdk.getInstance(activity));
        incentivizedAd.preload(loadListener);
    }

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Logger.d("AppLovinRewardAd","appLovin Rewarded adReceived!");
            AppsFlyerAgent.getInstance().eventAdFill(1, 2,"appLovin",adUnitId,"SUCCEEDED");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Logger.d("AppLovinRewardAd","appLovin Rewarded failedToReceiveAd error:"+errorCode);
            AdvertisingBox.getInstance().setAdsState(2);
            AppsFlyerAgent.getInstance().eventAdFill(0,2,"appLovin",adUnitId,"error:"+errorCode);
            // Runs on the main looper 15000 ms after the failure and reuses loadListener, so
            // repeated failures keep retrying at that interval.
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    incentivizedAd.preload(loadListener);
                }
            },15000);
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        // Nothing is recorded on display; the show event is sent when video playback begins.
        @Override
        public void adDisplayed(AppLovinAd ad) {}

        @Override
        public void adHidden(AppLovinAd ad) { //广告隐藏，即关闭时，再重新load一个
            incentivizedAd.preload(loadListener);
        }
    };

    private AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Logger.d("AppLovinRewardAd","videoPlaybackBegan "+appLovinAd.getZoneId());
            AppsFlyerAgent.getInstance().eventAdShow(2,"applovin",adUnitId);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean wasFullyViewed) {
            Logger.d("AppLovinRewardAd","videoPlaybackEnded "+appLovinAd.getZoneId()+" wasFullyViewed:"+wasFullyViewed);
            // A partial view, for example wasFullyViewed false with percentViewed 40, sets state 3
            // and sends no reward event.
            if(wasFullyViewed){
                AdvertisingBox.getInstance().setAdsState(1);
                AppsFlyerAgent.getInstance().eventAdReward(adUnitId);
            }else{
                AdvertisingBox.getInstance().setAdsState(3);
            }
        }
    };

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
