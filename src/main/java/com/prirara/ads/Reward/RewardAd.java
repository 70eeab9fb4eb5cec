/*
 * Base type for the rewarded-ad wrappers: it passes the four limit settings to MagicAd and
 * requires Activity lifecycle hooks from each subclass.
 */
package com.prirara.ads.Reward;

import android.app.Activity;

import com.prirara.ads.MagicAd;

public abstract class RewardAd extends MagicAd {
    public RewardAd(int limit, int limitTime, int coldTime, int interval) {
        super(limit, limitTime, coldTime, interval);
    }

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);
}
