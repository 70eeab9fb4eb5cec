/*
 * Wraps an Audience Network RewardedVideoAd as a RewardAd, with one ad instance created in init
 * and reloaded in place. The constructor picks the placement id and calls init, which creates a
 * main-looper Handler and starts the first load. All SDK events arrive on videoListener, which
 * reports fill, click, impression and reward events to AppsFlyerAgent and sets AdvertisingBox
 * states. A close schedules a reload after 2 s, and an error schedules a retry after 15 s or 60 s.
 * onDestroy cancels pending handler work and releases the ad.
 */
package com.prirara.ads.Reward;

import android.app.Activity;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;

public class FbRewardAd extends RewardAd {

    private Activity activity;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Created in init on the activity's main looper; scheduleReload, scheduleRetry and onDestroy
     * all depend on it being set.
     */
    private Handler handler;
    private String placementId;
    /**
     * Set by each onError and read by scheduleRetry to pick the delay.
     */
    private boolean longRetry;
    private int ecpm;

    public FbRewardAd(Activity activity,AdConfig config){
        super(config.getLimit(),config.getLimitTime(),config.getColdTime(),config.getInterval());
        this.activity = activity;
        if(AdvertisingBox.getDebugMode()){
            // The prefixed id is used for loading and for every tracking event, so debug-mode
            // events carry the prefixed id.
            placementId = "VID_HD_16_9_15S_LINK#"+config.getPid();
        }else{
            placementId = config.getPid();
        }
        init();
    }
    @Override
    public void show() {
        // The ad's events, including close and completion, come back on the videoListener set in
        // init.
        rewardedVideoAd.show();
        Logger.d("FbRewardAd","show: id="+placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(2,"facebook",placementId);
    }

    @Override
    public boolean isAdReady() {
        if(isLimited(activity,"facebook",placementId)){
            return false;
        }
        // Readiness needs a loaded ad, not yet destroyed, that is not invalidated. An invalidated ad
        // starts a new load here and reports false, so a later call can return true after
        // onAdLoaded.
        if(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()){
            if(rewardedVideoAd.isAdInvalidated()){
                rewardedVideoAd.loadAd();
                Logger.d("FbRewardAd","isAdReady: loadAd >>> id="+placementId);
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    @Override
    public void init() {
        Logger.d("FbRewardAd","init: placementId:"+placementId);
        handler = new Handler(activity.getMainLooper());
        rewardedVideoAd = new RewardedVideoAd(activity,placementId);
        // The listener must be attached before loadAd so that the first load result reaches
        // onAdLoaded or onError.
        rewardedVideoAd.setAdListener(videoListener);
        rewardedVideoAd.loadAd();
    }

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Reloads the same ad instance 2000 ms after a close; the work is queued on handler so that
     * onDestroy can remove it before it runs.
     */
    private void scheduleReload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd.loadAd();
                    }
                });

            }
        }, 1000*2);
    }

    private void scheduleRetry() {
        // For example, an error with code 1001 sets longRetry, giving a 60000 ms wait; any other
        // code gives 15000 ms.
        long delay = longRetry ? 60000 : 15000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because handler runs on the main looper, runOnUiThread executes the load
                // directly on that thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        rewardedVideoAd.loadAd();
                    }
                });
            }
        }, delay);
    }

    private RewardedVideoAdListener videoListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("FbRewardAd","onError id="+placementId+"  err:"+adError.getErrorMessage());
            // Errors set state 4 here, while the AdMob and AppLovin wrappers use state 2 for a
            // load failure.
            AdvertisingBox.getInstance().setAdsState(4);
            AppsFlyerAgent.getInstance().eventAdFill(0,2,"facebook",placementId,adError.getErrorMessage());
            // Error codes 1001 and 1002 wait longer before the next load attempt
            longRetry = adError.getErrorCode() == 1001 || adError.getErrorCode() == 1002;
            scheduleRetry();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("FbRewardAd","Rewarded video ad is loaded and ready to be displayed!");
            AppsFlyerAgent.getInstance().eventAdFill(1,2,"facebook",placementId,"SUCCEEDED");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("FbRewardAd","Rewarded video ad clicked!");
            AppsFlyerAgent.getInstance().eventAdClick(2,"facebook",placementId);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("FbRewardAd","Rewarded video ad impression logged!");
            AppsFlyerAgent.getInstance().eventAdShow(2,"facebook",placementId);
        }

        @Override
        public void onRewardedVideoClosed() {
            Logger.d("FbRewardAd","Rewarded video ad closed!");
            AdvertisingBox.getInstance().setAdsState(3);
            scheduleReload();
        }

        @Override
        public void onRewardedVideoCompleted() {
            Logger.d("FbRewardAd","Rewarded video completed!");
            AdvertisingBox.getInstance().setAdsState(1);
            AppsFlyerAgent.getInstance().eventAdReward(placementId);
        }
    };

    @Override
    public void onDestroy(Activity activity) {
        // The null check makes a second call do nothing. A pending reload or retry is dropped
        // with the ad.
        if (rewardedVideoAd != null) {
            handler.removeCallbacksAndMessages(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
