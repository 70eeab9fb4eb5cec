/*
 * Keeps ad show counters in one private preferences file, reached through a lazily created
 * singleton bound to the application context. Per-unit counts and last-show times are stored under
 * keys built from a prefix, the network and the unit id. The daily total, the day start and the
 * install-day flag use fixed keys. Every write uses apply, so it returns before the disk write,
 * yet later reads in the same process already see the new value.
 */
package com.prirara.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Show counts and times kept in the app's SharedPreferences. Per-unit values are keyed by network
 * and unit id.
 */
public class PreferenceUtils {
    private static PreferenceUtils instance;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("prirara_ads", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static synchronized PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    private static String unitKey(String name, String adNetworkName, String adUnitId) {
        // For example, ("show_times", "admob", "unit1") gives "show_times_admob_unit1".
        return name + "_" + adNetworkName + "_" + adUnitId;
    }

    public void setAdShowTimes(String adNetworkName, String adUnitId) {
        String key = unitKey("show_times", adNetworkName, adUnitId);
        // An absent key reads as 0, so the first show stores 1.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    public int getAdShowTimes(String adNetworkName, String adUnitId) {
        return preferences.getInt(unitKey("show_times", adNetworkName, adUnitId), 0);
    }

    public void setLastAdShowTime(String adNetworkName, String adUnitId) {
        preferences.edit().putLong(unitKey("last_show", adNetworkName, adUnitId), System.currentTimeMillis()).apply();
    }

    public long getLastAdShowTime(String adNetworkName, String adUnitId) {
        // Gives 0 for a unit that was never shown.
        return preferences.getLong(unitKey("last_show", adNetworkName, adUnitId), 0);
    }

    public int getTotalAdShowTimes() {
        return preferences.getInt("total_show_times", 0);
    }

    public void setTotalAdShowTimes(int times) {
        // Stores exactly the value given; the counting is left to the caller.
        preferences.edit().putInt("total_show_times", times).apply();
    }

    public long getBeginTimeOfDay() {
        return preferences.getLong("begin_time_of_day", 0);
    }

    public void setBeginTimeOfDay() {
        preferences.edit().putLong("begin_time_of_day", System.currentTimeMillis()).apply();
    }

    /**
     * Reads false until it is set.
     */
    public boolean getFirstInstalledDay() {
        return preferences.getBoolean("first_installed_day", false);
    }

    public void setFirstInstalledDay(boolean firstInstalledDay) {
        preferences.edit().putBoolean("first_installed_day", firstInstalledDay).apply();
    }
}
