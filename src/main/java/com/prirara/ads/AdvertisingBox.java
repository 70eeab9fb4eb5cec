/*
 * Builds ad units from a config list into a rewarded list and an interstitial list, then shows the
 * first unit of a list that reports ready, so config order is priority order. init must run before
 * any show, because the lists start empty. Calling init again adds units to the lists and does not
 * replace them. Unity placements are followed through one shared listener, which turns Unity's
 * start and finish events into AppsFlyerAgent events and the rewarded-ad state.
 */
package com.prirara.ads;

import android.app.Activity;

import com.prirara.ads.Interstitial.AmInterstitialAd;
import com.prirara.ads.Interstitial.AppLovinInterstitialAd;
import com.prirara.ads.Interstitial.FbInterstitialAd;
import com.prirara.ads.Interstitial.InterstitialAd;
import com.prirara.ads.Interstitial.UnityInterstitialAd;
import com.prirara.ads.Reward.AmRewardAd;
import com.prirara.ads.Reward.AppLovinRewardAd;
import com.prirara.ads.Reward.FbRewardAd;
import com.prirara.ads.Reward.RewardAd;
import com.prirara.ads.Reward.UnityRewardAd;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton that holds the game's ad units and the state of the last rewarded ad: 1 rewarded, 2 or
 * 4 a failed load, 3 closed without the reward, 5 showing.
 */
public class AdvertisingBox {
    /**
     * Created lazily by getInstance, whose synchronized lock keeps two threads from making two
     * boxes.
     */
    private static AdvertisingBox instance;
    private static boolean debugMode = false;
    /**
     * Static and only ever set to true here; nothing in this class clears it.
     */
    private static boolean adsLoadFinish = false;

    /**
     * Starts at 0 and changes only through setAdsState, called from outside or by the Unity
     * listener below; no show resets it.
     */
    private int adsState = 0;
    private int totalLimit;
    private final List<InterstitialAd> interstitialAds = new ArrayList<>();
    private final List<RewardAd> rewardAds = new ArrayList<>();
    /**
     * Pids of rewarded Unity configs, which the listener uses to tell a rewarded placement from an
     * interstitial one; a pid given twice is kept once.
     */
    private final Set<String> unityRewardPlacements = new HashSet<>();

    public static synchronized AdvertisingBox getInstance() {
        if (instance == null) {
            instance = new AdvertisingBox();
        }
        return instance;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Set before init, since the units read it when they are created.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAdsLoadFinish() {
        adsLoadFinish = true;
    }

    public static boolean getAdsLoadFinish() {
        return adsLoadFinish;
    }

    public void setAdsState(int state) {
        adsState = state;
    }

    public int getAdsState() {
        return adsState;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    /**
     * Creates one unit per config, in config order. A Unity config also starts Unity Ads with the
     * host's meta-data UNITY_GAME_ID.
     */
    public void init(Activity activity, int totalLimit, List<AdConfig> configs) throws NoSuchFieldException {
        this.totalLimit = totalLimit;
        boolean unity = false;
        for (AdConfig config : configs) {
            // Any type but 2, such as 1 or 0, makes an interstitial.
            boolean reward = config.getType() == 2;
            // The match is exact and case-sensitive, so "AdMob" goes to default, and a null
            // network throws NullPointerException from the string switch.
            switch (config.getNetwork()) {
                case "admob":
                    add(reward ? new AmRewardAd(activity, config) : new AmInterstitialAd(activity, config));
                    break;
                case "facebook":
                    add(reward ? new FbRewardAd(activity, config) : new FbInterstitialAd(activity, config));
                    break;
                case "applovin":
                    add(reward ? new AppLovinRewardAd(activity, config) : new AppLovinInterstitialAd(activity, config));
                    break;
                case "unity":
                    add(reward ? new UnityRewardAd(activity, config) : new UnityInterstitialAd(activity, config));
                    if (reward) unityRewardPlacements.add(config.getPid());
                    unity = true;
                    break;
                default:
                    // An unknown network is skipped, and the configs after it are still built.
                    Logger.e("AdvertisingBox", "init: unknown network " + config.getNetwork());
            }
        }
        // Unity Ads is initialized once per init call that had at least one Unity config, with the
        // shared listener; configs admob then unity give one call.
        if (unity) {
            UnityAds.initialize(activity, AppsFlyerAgent.getMetaElement(activity, "UNITY_GAME_ID"), unityListener, debugMode);
        }
    }

    /**
     * Anything that is not a RewardAd is cast to InterstitialAd, so a MagicAd of neither kind
     * throws ClassCastException.
     */
    private void add(MagicAd ad) {
        if (ad instanceof RewardAd) {
            rewardAds.add((RewardAd) ad);
        } else {
            interstitialAds.add((InterstitialAd) ad);
        }
    }

    /**
     * With admob not ready and facebook ready, facebook is returned; an empty list or a list with
     * no ready unit gives null.
     */
    private static MagicAd firstReady(List<? extends MagicAd> ads) {
        for (MagicAd ad : ads) {
            if (ad.isAdReady()) return ad;
        }
        return null;
    }

    /**
     * True means only that show was called on a ready unit, not that the ad was seen.
     */
    private static boolean show(List<? extends MagicAd> ads) {
        MagicAd ad = firstReady(ads);
        if (ad == null) return false;
        ad.show();
        return true;
    }

    public boolean isInterstitialReady() {
        return firstReady(interstitialAds) != null;
    }

    public boolean showInterstitial() {
        return show(interstitialAds);
    }

    public boolean isRewardReady() {
        return firstReady(rewardAds) != null;
    }

    public boolean showReward() {
        return show(rewardAds);
    }

    /**
     * Only rewarded units get the lifecycle calls; interstitial units get none.
     */
    public void onPause(Activity activity) {
        for (RewardAd ad : rewardAds) ad.onPause(activity);
    }

    public void onResume(Activity activity) {
        for (RewardAd ad : rewardAds) ad.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        for (RewardAd ad : rewardAds) ad.onDestroy(activity);
    }

    /**
     * Unity units load nothing themselves; their shows and rewards are reported here.
     */
    private final IUnityAdsListener unityListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsStart(String placementId) {
            // Any placement not recorded as rewarded, including an unknown one, is reported as
            // type 1.
            AppsFlyerAgent.getInstance().eventAdShow(unityRewardPlacements.contains(placementId) ? 2 : 1, "unity", placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, boolean completed) {
            // A finished interstitial leaves adsState alone, so a rewarded state set earlier
            // stays.
            if (!unityRewardPlacements.contains(placementId)) return;
            if (completed) {
                setAdsState(1);
                AppsFlyerAgent.getInstance().eventAdReward(placementId);
            } else {
                setAdsState(3);
            }
        }

        @Override
        public void onUnityAdsError(String message) {
            Logger.e("AdvertisingBox", "Unity Ads error: " + message);
        }
    };
}
