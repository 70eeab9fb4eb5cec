/*
 * Stand-in for the Unity Ads SDK, not the SDK: no network. initialize with a game id makes every
 * non-empty placement ready; show reports the start and then the finish, completed unless the view
 * is skipped. Callbacks come one by one on the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    private static boolean initialized;
    private static boolean skipNext;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        Log.d("UnityAds", "initialize " + gameId + " testMode=" + testMode);
        listener = unityAdsListener;
        if (gameId == null || gameId.isEmpty()) {
            post(() -> listener.onUnityAdsError("initialize: no game id"));
        } else {
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty();
    }

    /**
     * The next ad shown is closed before its end, so it finishes skipped.
     */
    public static void skipNextView() {
        skipNext = true;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            post(() -> listener.onUnityAdsError("show: " + placementId + " is not ready"));
            return;
        }
        boolean completed = !skipNext;
        skipNext = false;
        post(() -> listener.onUnityAdsStart(placementId));
        // The SDK reports a FinishState of completed, skipped or error here, not a boolean.
        post(() -> listener.onUnityAdsFinish(placementId, completed));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
