/*
 * Wraps an AdMob RewardedAd behind the RewardAd contract: the constructor passes the config's
 * limit values to the base class and calls init, which starts the first load. isAdReady needs both
 * the base-class limit check and a loaded ad before show is used. The load and show callbacks
 * report fill, show and reward events to AppsFlyerAgent and push state codes to AdvertisingBox.
 * Both a close and a load failure lead back to loadRewardedAd, which swaps in a new RewardedAd
 * instance.
 */
package com.prirara.ads.Reward;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;

/**
 * Rewarded ad backed by AdMob. It keeps one RewardedAd at a time and replaces it after every
 * close, or 15 s after a failed load.
 */
public class AmRewardAd extends RewardAd {

    private Activity activity;
    private String unitId;
    private int ecpm=0;
    /**
     * Replaced on every load, so show and isAdReady act on the most recently requested ad; until
     * that new instance finishes loading, isLoaded on it is false.
     */
    private RewardedAd rewardedAd;

    public AmRewardAd(Activity activity,AdConfig config){
        super(config.getLimit(),config.getLimitTime(),config.getColdTime(),config.getInterval());
        this.activity = activity;
        this.unitId = config.getPid();
        // Field initializers for loadCallback and showCallback run before this body, so both
        // listeners exist when init starts the first load.
        init();
    }

    @Override
    public void show() {
        // Events from this showing arrive on showCallback, whose close handler starts the next
        // load.
        rewardedAd.show(activity,showCallback);
        AdvertisingBox.getInstance().setAdsState(5);
        Logger.d("AmRewardAd","reward show: "+"admob");
        AppsFlyerAgent.getInstance().eventAdRequest(2,"admob",unitId);
    }

    @Override
    public boolean isAdReady() {
        // The limit check comes first, so a limited unit reports false even when an ad is loaded.
        if(isLimited(activity,"admob",unitId)){
            return false;
        }

        return rewardedAd.isLoaded();
    }

    @Override
    public void init() {
        super.init();
        loadRewardedAd();
    }

    private void loadRewardedAd(){
        rewardedAd = new RewardedAd(activity,unitId);
        AdRequest adRequest;
        // In debug mode the request is built with a test device id added; otherwise a plain
        // request is sent.
        if(AdvertisingBox.getDebugMode()){
            adRequest = new AdRequest.Builder().addTestDevice("CCDCEB887CBA81376171E3C3F0FDA1E7").build();
        }else{
            adRequest = new AdRequest.Builder().build();
        }
        rewardedAd.loadAd(adRequest,loadCallback);
        Logger.d("AmRewardAd","loadAd unitId:"+unitId);
    }

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }


    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            Logger.d("AmRewardAd","onRewardedAdLoaded unitId:"+unitId);
            AppsFlyerAgent.getInstance().eventAdFill(1,2,"admob",unitId,"SUCCEEDED:");
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            Logger.d("AmRewardAd","onRewardedAdFailedToLoad unitId:"+unitId+", error:"+errorCode);
            AdvertisingBox.getInstance().setAdsState(2);
            AppsFlyerAgent.getInstance().eventAdFill(0,2,"admob",unitId,"error:"+errorCode);
            // The retry is posted to the activity's main looper, so loadRewardedAd runs on the
            // main thread 15000 ms later and again builds a new RewardedAd.
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd();
                }
            },15000);
        }
    };

    private RewardedAdCallback showCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            Logger.d("AmRewardAd","onRewardedAdOpened unitId:"+unitId);
            AppsFlyerAgent.getInstance().eventAdShow(2,"admob",unitId);
        }

        @Override
        public void onRewardedAdClosed() {
            Logger.d("AmRewardAd","onRewardedAdClosed unitId:"+unitId);
            // A rewarded ad can only be shown once, so load a fresh one
            loadRewardedAd();
            AdvertisingBox.getInstance().setAdsState(3);
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Logger.d("AmRewardAd","onUserEarnedReward unitId:"+unitId);
            AdvertisingBox.getInstance().setAdsState(1);
            AppsFlyerAgent.getInstance().eventAdReward(unitId);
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
