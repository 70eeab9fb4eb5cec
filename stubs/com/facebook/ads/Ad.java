/*
 * Stand-in for the Facebook Audience Network SDK's ads, not the SDK: no network. A load with a
 * non-empty placement id fills, an empty one fails with AdError 1001 (no fill); a show plays the
 * loaded ad. Callbacks come one by one on the main looper, and none after destroy.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class Ad {
    private static boolean skipNext;
    private static boolean clickNext;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    Ad(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The next ad shown is closed before its end, so it does not complete.
     */
    public static void skipNextView() {
        skipNext = true;
    }

    /**
     * The person watching the next ad shown taps it.
     */
    public static void clickNextView() {
        clickNext = true;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("FacebookAds", "loadAd " + placementId);
        post(() -> {
            if (placementId.isEmpty()) {
                listener.onError(this, new AdError(1001, "No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false in this stub; the SDK reports true once a loaded ad has expired.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Every callback is queued at once, so the close follows at once instead of waiting for
        // the person to dismiss the ad as in the SDK.
        post(this::displayed);
        post(() -> listener.onLoggingImpression(this));
        if (clickNext) post(() -> listener.onAdClicked(this));
        if (!skipNext) post(this::completed);
        post(this::closed);
        skipNext = false;
        clickNext = false;
    }

    public void destroy() {
        Log.d("FacebookAds", "destroy " + placementId);
        loaded = false;
        listener = null;
    }

    private void post(Runnable callback) {
        main.post(() -> {
            if (listener != null) callback.run();
        });
    }

    abstract void displayed();

    abstract void completed();

    abstract void closed();
}
