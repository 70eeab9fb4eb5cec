/*
 * Stand-in for the AppLovin SDK's ad service, not the SDK: no network. A load for a non-empty zone
 * id receives an ad, an empty one fails with error code 204 (no fill), on the main looper.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinAdService {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        Log.d("AppLovin", "loadNextAdForZoneId " + zoneId);
        main.post(() -> {
            if (zoneId.isEmpty()) {
                listener.failedToReceiveAd(204);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
