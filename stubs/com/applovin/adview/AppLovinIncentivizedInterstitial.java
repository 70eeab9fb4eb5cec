/*
 * Stand-in for the AppLovin SDK's rewarded (incentivized) interstitial, not the SDK: preload asks
 * the ad service for an ad of its zone; show plays it, fully viewed unless the view is skipped, on
 * the main looper. A shown ad is used up.
 */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private static boolean skipNext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    /**
     * The next ad shown is closed before its end, so it is not fully viewed.
     */
    public static void skipNextView() {
        skipNext = true;
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    /**
     * The activity and the reward listener are never used in this stub, while the AppLovin SDK
     * shows the ad over that activity and tells the reward listener whether the reward was
     * verified.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = loadedAd;
        if (ad == null) return;
        loadedAd = null;
        boolean fullyWatched = !skipNext;
        skipNext = false;
        main.post(() -> displayListener.adDisplayed(ad));
        main.post(() -> videoListener.videoPlaybackBegan(ad));
        main.post(() -> videoListener.videoPlaybackEnded(ad, fullyWatched ? 100 : 50, fullyWatched));
        main.post(() -> displayListener.adHidden(ad));
    }
}
