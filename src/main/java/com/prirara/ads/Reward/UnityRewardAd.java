/*
 * Adapts the static UnityAds API to RewardAd for one placement id; it holds no ad object, starts
 * no load and registers no listener, so init and the lifecycle hooks are empty.
 */
package com.prirara.ads.Reward;

import android.app.Activity;

import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.AdConfig;
import com.unity3d.ads.UnityAds;

public class UnityRewardAd extends RewardAd {

    private Activity activity;
    private String placementId;
    private int ecpm=0;
    public UnityRewardAd(Activity activity,AdConfig config){
        super(config.getLimit(),config.getLimitTime(),config.getColdTime(),config.getInterval());
        this.activity = activity;
        placementId = config.getPid();
    }

    @Override
    public void show() {
        UnityAds.show(activity,placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(2,"unity",placementId);
    }

    @Override
    public boolean isAdReady() {
        // The initialization check runs first, so while UnityAds is uninitialized the result is
        // false and isLimited is never called.
        if(!UnityAds.isInitialized()){
            return false;
        }
        if(isLimited(activity,"unity",placementId)){
            return false;
        }
        return UnityAds.isReady(placementId);
    }

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void init() {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
