/*
 * Stand-in for the AppLovin SDK's reward listener type, not the SDK: the library passes none.
 */
package com.applovin.sdk;

/**
 * Empty in this stub; the SDK's interface declares the reward callbacks.
 */
public interface AppLovinAdRewardListener {
}
