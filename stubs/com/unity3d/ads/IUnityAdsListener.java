/*
 * Stand-in for the Unity Ads SDK's listener, not the SDK.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, boolean completed);

    /**
     * The SDK's version also takes a UnityAdsError, and its listener adds onUnityAdsReady.
     */
    void onUnityAdsError(String message);
}
