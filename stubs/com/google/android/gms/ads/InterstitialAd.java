/*
 * Stand-in for the AdMob SDK's interstitial, not the SDK: no network. A load with a non-empty unit
 * id fills, an empty one fails with error code 1 (invalid request); a show plays the loaded ad.
 * Callbacks come one by one on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static boolean clickNext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The person watching the next ad shown taps it, which leaves the application.
     */
    public static void clickNextView() {
        clickNext = true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdMob", "loadAd " + adUnitId + " " + request);
        main.post(() -> {
            // An empty unit id fails through the listener here; the SDK throws an
            // IllegalStateException when loadAd runs before a unit id is set.
            if (adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(1);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdListener shown = listener;
        main.post(shown::onAdOpened);
        if (clickNext) main.post(shown::onAdLeftApplication);
        main.post(shown::onAdClosed);
        clickNext = false;
    }
}
