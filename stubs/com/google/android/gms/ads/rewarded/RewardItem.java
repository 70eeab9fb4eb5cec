/*
 * Stand-in for the AdMob SDK's reward item, not the SDK.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Empty in this stub; the SDK's RewardItem gives the reward's type and amount.
 */
public class RewardItem {
}
