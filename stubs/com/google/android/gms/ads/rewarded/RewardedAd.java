/*
 * Stand-in for the AdMob SDK's rewarded ad, not the SDK: no network. A load with a non-empty unit
 * id fills, an empty one fails with error code 1 (invalid request); a show plays the loaded ad and
 * earns the reward unless the view is skipped. Callbacks come one by one on the main looper.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static boolean skipNext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The next ad shown is closed before its end, so it earns no reward.
     */
    public static void skipNextView() {
        skipNext = true;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        Log.d("AdMob", "loadAd " + adUnitId + " " + request);
        main.post(() -> {
            if (adUnitId.isEmpty()) {
                callback.onRewardedAdFailedToLoad(1);
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The activity is ignored and no screen appears; the SDK presents the ad in it and calls
     * onRewardedAdClosed only when the person closes it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        main.post(callback::onRewardedAdOpened);
        if (!skipNext) main.post(() -> callback.onUserEarnedReward(new RewardItem()));
        main.post(callback::onRewardedAdClosed);
        skipNext = false;
    }
}
