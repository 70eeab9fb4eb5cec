/*
 * Base for ad formats. Subclasses implement showing, readiness and eCPM, while isLimited applies
 * shared frequency caps using counters that AppsFlyerAgent writes on every ad show.
 */
package com.prirara.ads;

import android.content.Context;

import com.prirara.ads.utils.Logger;
import com.prirara.ads.utils.PreferenceUtils;

public abstract class MagicAd {
    protected int adPriority;
    protected int limit;
    protected int intervalMillis;
    protected int adType;

    /**
     * The argument order (limit, type, priority, interval) differs from the field order. The
     * interval is in milliseconds.
     */
    public MagicAd(int limit, int type, int priority, int interval) {
        this.limit = limit;
        adPriority = priority;
        adType = type;
        intervalMillis = interval;
    }

    public abstract void show();

    public abstract boolean isAdReady();

    public abstract void setEcpm(int ecpm);

    /**
     * Checks run in this order: the global total against AdvertisingBox's limit, this unit's show
     * count against limit, then the time since its last show. For example, intervalMillis 30000
     * with a show 12 s ago gives 12000 < 30000, so the ad is limited.
     */
    protected boolean isLimited(Context context, String adNetworkName, String adUnitId) {
        PreferenceUtils prefer = PreferenceUtils.getInstance(context);
        if (prefer.getTotalAdShowTimes() >= AdvertisingBox.getInstance().getTotalLimit()) {
            Logger.d("MagicAd", "isLimited: true  total limit times:" + limit + " cur total times:" + prefer.getTotalAdShowTimes());
            return true;
        }

        if (prefer.getAdShowTimes(adNetworkName, adUnitId) >= limit) {
            Logger.d("MagicAd", "isLimited: true  limit times:" + limit + " cur times:" + prefer.getAdShowTimes(adNetworkName, adUnitId));
            return true;
        }

        long interval = System.currentTimeMillis() - prefer.getLastAdShowTime(adNetworkName, adUnitId);
        if (interval < intervalMillis) {
            Logger.d("MagicAd", "isLimited: true  interval:" + intervalMillis + " cur span:" + interval);
            return true;
        }

        return false;
    }

    /**
     * Only logs.
     */
    protected void init() {
        Logger.d("MagicAd", "init");
    }
}
