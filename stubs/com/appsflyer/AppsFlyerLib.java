/*
 * Stand-in for the AppsFlyer SDK, not the SDK: no network. startTracking delivers this install's
 * conversion data on the main looper a second later, Organic unless the run has called setNonOrganic(true);
 * trackEvent writes the event to the Android log under the tag AppsFlyer.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static boolean nonOrganic;
    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Whether this install came from a campaign.
     */
    public static void setNonOrganic(boolean value) {
        nonOrganic = value;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.listener = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        Log.d("AppsFlyer", "startTracking devKey=" + devKey);
        Map<String, String> conversionData = new HashMap<>();
        // Only af_status is filled in; the SDK's conversion data comes from its servers with many
        // more keys.
        conversionData.put("af_status", nonOrganic ? "Non-organic" : "Organic");
        AppsFlyerConversionListener delivered = listener;
        new Handler(Looper.getMainLooper()).postDelayed(() -> delivered.onInstallConversionDataLoaded(conversionData), 1000);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", eventName + " " + new TreeMap<>(eventValues));
    }
}
