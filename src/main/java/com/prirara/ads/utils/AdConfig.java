/*
 * Holds one ad unit's settings, set once in the constructor and never changed. AdvertisingBox.init
 * reads network and type to pick the unit class, and reads pid to record Unity rewarded
 * placements.
 */
package com.prirara.ads.utils;

/**
 * One ad unit's settings. network is "admob", "facebook", "applovin" or "unity"; type is 1 for an
 * interstitial and 2 for a rewarded ad.
 */
public class AdConfig {
    private final String network;
    private final int type;
    private final String pid;
    private final int limit;
    private final int limitTime;
    private final int coldTime;
    private final int interval;

    /**
     * Values are stored as given, with no checks; a null network makes the string switch in
     * AdvertisingBox.init throw.
     */
    public AdConfig(String network, int type, String pid, int limit, int limitTime, int coldTime, int interval) {
        this.network = network;
        this.type = type;
        this.pid = pid;
        this.limit = limit;
        this.limitTime = limitTime;
        this.coldTime = coldTime;
        this.interval = interval;
    }

    public String getNetwork() {
        return network;
    }

    public int getType() {
        return type;
    }

    public String getPid() {
        return pid;
    }

    public int getLimit() {
        return limit;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public int getColdTime() {
        return coldTime;
    }

    public int getInterval() {
        return interval;
    }
}
