package com.prirara.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.prirara.ads.utils.AdConfig;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertisingBoxTest extends GameRun {
    private static final String[] NETWORKS = {"admob", "facebook", "applovin", "unity"};
    private Activity activity;
    private AdvertisingBox box;

    @Before
    public void startGame() throws Exception {
        // Robolectric's clock starts near 0, which no unit's interval would have passed since.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // The agent is started first because the box reports Unity shows and rewards through its
        // instance.
        AppsFlyerAgent.initInstance(app, "game");
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = AdvertisingBox.getInstance();
    }

    private static AdConfig config(String network, int type, String pid, int limit, int interval) {
        // limitTime and coldTime are always 0 in these tests; only the limit and the interval
        // vary.
        return new AdConfig(network, type, pid, limit, 0, 0, interval);
    }

    /**
     * One unit of that type on each network, each shown at most once.
     */
    private void initOnePerNetwork(int type) throws Exception {
        List<AdConfig> configs = new ArrayList<>();
        // Pids read like "admob-1" or "unity-2", with a limit of one show and no interval.
        for (String network : NETWORKS) configs.add(config(network, type, network + "-" + type, 1, 0));
        box.init(activity, 100, configs);
        idle();
    }

    /**
     * Shows the first ready rewarded unit and returns the states the game reads while its
     * callbacks come in, each state once.
     */
    private List<Integer> showRewardAndWatch() {
        // Resetting to 0 lets the first recorded entry show whether showReward changed the state
        // at once.
        box.setAdsState(0);
        assertTrue(box.showReward());
        // The first entry is the state right after showReward returns: 5 for the AdMob and
        // AppLovin units in these tests, 0 for Facebook and Unity, whose state changes only when a
        // callback runs.
        List<Integer> states = new ArrayList<>(List.of(box.getAdsState()));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time and only changes are kept, so [5, 1, 3] means showing, then
        // rewarded, then closed.
        while (!looper.isIdle()) {
            looper.runOneTask();
            if (box.getAdsState() != states.get(states.size() - 1)) states.add(box.getAdsState());
        }
        return states;
    }

    @Test
    public void interstitialsLoadShowAndReportOnEachNetwork() throws Exception {
        initOnePerNetwork(1);
        // Unity reports no fill, so only three events appear. AppLovin's source reads "appLovin"
        // here but "applovin" in ad_show.
        assertEquals(List.of(
                "{platform_id=admob-1, source=admob, state=1, type=1}",
                "{platform_id=facebook-1, source=facebook, state=1, type=1}",
                "{platform_id=applovin-1, source=appLovin, state=1, type=1}"), events("ad_fill"));
        assertTrue(AdvertisingBox.getAdsLoadFinish());

        com.google.android.gms.ads.InterstitialAd.clickNextView();
        Ad.clickNextView();
        // Each unit has a limit of one, so it drops out after its show, and the shows follow
        // NETWORKS order.
        for (String network : NETWORKS) {
            assertTrue(box.isInterstitialReady());
            assertTrue(box.showInterstitial());
            idle();
            String unit = "location=" + network + "-1, source=" + network + ", type=1}";
            assertEquals("{" + unit, events("ad_show").get(events("ad_show").size() - 1));
            assertTrue(events("ad_request").contains("{platform_id=" + network + "-1, source=" + network + ", type=1}"));
        }
        assertEquals(List.of("{location=admob-1, source=admob, type=1}",
                "{location=facebook-1, source=facebook, type=1}"), events("ad_click"));
        assertFalse(box.isInterstitialReady());
        assertFalse(box.showInterstitial());
        assertEquals(4, events("ad_show").size());
    }

    @Test
    public void rewardedAdsRewardAFullViewOnEachNetwork() throws Exception {
        initOnePerNetwork(2);

        // AppLovin and Unity end at 1. Their close does not overwrite the reward; the Unity
        // listener sets 3 only for an incomplete view.
        assertEquals(List.of(5, 1, 3), showRewardAndWatch());
        assertEquals(List.of(0, 1, 3), showRewardAndWatch());
        assertEquals(List.of(5, 1), showRewardAndWatch());
        assertEquals(List.of(0, 1), showRewardAndWatch());
        assertEquals(List.of("{placementid=admob-2}", "{placementid=facebook-2}",
                "{placementid=applovin-2}", "{placementid=unity-2}"), events("video_reward"));
        // The fourth show comes from the Unity listener with type 2 because unity-2 was recorded
        // as a rewarded placement.
        assertEquals("{location=unity-2, source=unity, type=2}", events("ad_show").get(3));
        assertFalse(box.isRewardReady());
    }

    @Test
    public void aSkippedViewClosesWithoutTheReward() throws Exception {
        initOnePerNetwork(2);

        // Each skipped view ends at 3 and never passes through 1, and no video_reward is sent.
        RewardedAd.skipNextView();
        assertEquals(List.of(5, 3), showRewardAndWatch());
        Ad.skipNextView();
        assertEquals(List.of(0, 3), showRewardAndWatch());
        AppLovinIncentivizedInterstitial.skipNextView();
        assertEquals(List.of(5, 3), showRewardAndWatch());
        UnityAds.skipNextView();
        assertEquals(List.of(0, 3), showRewardAndWatch());
        assertEquals(List.of(), events("video_reward"));
    }

    @Test
    public void aFailedLoadIsReportedOnEachNetwork() throws Exception {
        metaData.remove("UNITY_GAME_ID");
        List<AdConfig> configs = new ArrayList<>();
        // Empty pids with a limit of 5 make the loads fail on the three networks that report
        // fills; the error is added to the source text.
        for (String network : NETWORKS) configs.add(config(network, 1, "", 5, 0));
        box.init(activity, 100, configs);
        idle();
        assertEquals(List.of("{platform_id=, source=admob error:1, state=0, type=1}",
                "{platform_id=, source=facebook error:No fill, state=0, type=1}",
                "{platform_id=, source=appLovin error:204, state=0, type=1}"), events("ad_fill"));
        assertFalse(box.isInterstitialReady());

        // Each init adds units to the same box, and a failed rewarded load sets the state: 2 for
        // AdMob and AppLovin, 4 for Facebook.
        box.init(activity, 100, List.of(config("admob", 2, "", 5, 0)));
        idle();
        assertEquals(2, box.getAdsState());
        box.init(activity, 100, List.of(config("facebook", 2, "", 5, 0)));
        idle();
        assertEquals(4, box.getAdsState());
        box.init(activity, 100, List.of(config("applovin", 2, "", 5, 0), config("unity", 2, "u", 5, 0)));
        idle();
        assertEquals(2, box.getAdsState());
        assertEquals("{platform_id=, source=appLovin error:204, state=0, type=2}",
                events("ad_fill").get(events("ad_fill").size() - 1));
        assertFalse(box.isRewardReady());
        assertFalse(box.showReward());
        assertEquals(List.of(), events("ad_show"));

        List<String> failed = events("ad_fill");
        assertFalse(box.isInterstitialReady());
        // After 61 s every failed fill appears more often than before, so each failed unit loaded
        // again within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        for (String fill : failed) {
            assertTrue(fill, Collections.frequency(events("ad_fill"), fill) > Collections.frequency(failed, fill));
        }
    }

    @Test
    public void anAppLovinInterstitialShowsOnceOnTheLiveActivity() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        box.init(first.get(), 100, List.of(config("applovin", 1, "z1", 5, 0)));
        idle();
        first.destroy();
        box.init(activity, 100, List.of(config("applovin", 1, "z2", 5, 0)));
        idle();

        assertTrue(box.showInterstitial());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Only two tasks run before the second show, so it is asked for while the first show's
        // later callbacks are still queued; one ad_show per unit is expected, in list order.
        looper.runOneTask();
        looper.runOneTask();
        assertTrue(box.showInterstitial());
        idle();
        assertEquals(List.of("{location=z1, source=applovin, type=1}", "{location=z2, source=applovin, type=1}"),
                events("ad_show"));
    }

    @Test
    public void totalUnitAndIntervalLimitsMakeUnitsNotReady() throws Exception {
        // Trace: a and then f show, and neither is ready, because a reached its limit of 1 and f's
        // 30000 ms interval has not passed. After 31 s f shows, the third show in all. Another 31
        // s clears f's interval, but the total limit of 3 has been reached.
        box.init(activity, 3, List.of(config("admob", 1, "a", 1, 0), config("facebook", 1, "f", 5, 30000)));
        idle();

        assertTrue(box.showInterstitial());
        idle();
        assertTrue(box.showInterstitial());
        idle();
        assertEquals(List.of("{location=a, source=admob, type=1}", "{location=f, source=facebook, type=1}"), events("ad_show"));
        assertFalse(box.isInterstitialReady());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertTrue(box.showInterstitial());
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertFalse(box.isInterstitialReady());
        assertEquals(3, events("ad_show").size());
    }

    @Test
    public void debugModeAsksForTestAds() throws Exception {
        // GameRun sets debugMode back to false before each test, so this setting stays within this
        // test.
        AdvertisingBox.setDebugMode(true);
        box.init(activity, 100, List.of(config("facebook", 1, "f1", 1, 0), config("facebook", 2, "f2", 1, 0),
                config("admob", 2, "a2", 1, 0)));
        idle();

        // In debug mode the Facebook units put a test-ad type and '#' in front of the pid, with a
        // different type for the interstitial and the rewarded unit; the AdMob request names a
        // test device.
        assertTrue(events("ad_fill").contains("{platform_id=VID_HD_16_9_46S_APP_INSTALL#f1, source=facebook, state=1, type=1}"));
        assertTrue(events("ad_fill").contains("{platform_id=VID_HD_16_9_15S_LINK#f2, source=facebook, state=1, type=2}"));
        assertTrue(logged("AdMob", "loadAd a2 AdRequest testDevices=[CC29C56C881AEABF93E4EA502F5AA7B9]"));
    }

    @Test
    public void lifecycleReachesTheRewardedUnits() throws Exception {
        box.init(activity, 100, List.of(config("facebook", 1, "fi", 1, 0), config("facebook", 2, "fr", 5, 0)));
        idle();
        assertTrue(box.showReward());
        idle();
        box.onPause(activity);
        box.onResume(activity);
        box.onDestroy(activity);
        // Even after 3 s on the looper, the destroyed rewarded unit is not ready again, and the
        // interstitial was never destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(logged("FacebookAds", "destroy fr"));
        assertFalse(logged("FacebookAds", "destroy fi"));
        assertFalse(box.isRewardReady());
    }
}
