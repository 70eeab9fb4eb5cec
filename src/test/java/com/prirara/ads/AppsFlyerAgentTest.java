package com.prirara.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.appsflyer.AppsFlyerLib;
import com.prirara.ads.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

public class AppsFlyerAgentTest extends GameRun {

    @Test
    public void startTracksStarGameWithThePackagePrefix() throws Exception {
        AppsFlyerAgent.initInstance(app, "Space Run");

        assertTrue(logged("AppsFlyer", "startTracking devKey=af-dev-key"));
        // events strips the package-name prefix, so only the game name given to initInstance
        // remains.
        assertEquals(List.of("{StarGame=Space Run}"), events("StarGame"));
    }

    @Test
    public void cloudConfigIsLoadedAndAMissingObjectIsTriedAgain() throws Exception {
        AppsFlyerAgent.initInstance(app, "game");
        // With no stored object the fetch gives null, and the priority stays at -100.
        assertNull(fetchAvConfig());
        assertEquals(-100, AppsFlyerAgent.getPriority());

        // The object stored after a failed fetch is found by the next fetch, so a miss is not
        // kept.
        storeAppConfig("{\"priority\": 2, \"name\": \"main\"}");
        assertEquals("main", fetchAvConfig().get("name"));
        assertEquals(2, AppsFlyerAgent.getPriority());
    }

    /**
     * The user's origin after attribution, with the cloud priority loaded first when it is given.
     */
    private int attribute(boolean nonOrganic, Integer priority) throws Exception {
        // newGame runs again so that each call starts with a fresh agent, since one test calls
        // attribute more than once.
        newGame();
        AppsFlyerLib.setNonOrganic(nonOrganic);
        AppsFlyerAgent.initInstance(app, "game");
        if (priority != null) {
            storeAppConfig("{\"priority\": " + priority + "}");
            fetchAvConfig();
        }
        // Before the conversion data arrive, the origin is -1.
        assertEquals(-1, AppsFlyerAgent.getUserFrom());
        attributed();
        return AppsFlyerAgent.getUserFrom();
    }

    @Test
    public void attributionGivesTheUserFromAndTracksTheChannel() throws Exception {
        // With priority 0, attribution decides: organic gives 0 and non-organic gives 1, and only
        // the non-organic user produces an af_channel event.
        assertEquals(0, attribute(false, 0));
        assertEquals(1, attribute(true, 0));
        assertEquals(List.of("{about=unknown, userfrom=1}"), events("af_channel"));
    }

    @Test
    public void cloudPriorityOverridesAttribution() throws Exception {
        // Priority 3 makes an organic user 1, while -1, or no config fetched at all, makes a
        // non-organic user 0, unlike the 1 above.
        assertEquals(1, attribute(false, 3));
        assertEquals(0, attribute(true, -1));
        assertEquals(0, attribute(true, null));
        assertEquals(List.of("{userfrom=0}"), events("af_channel"));
    }

    @Test
    public void customEventsCarryTheirValuesAndLeaveEmptyKeysOut() throws Exception {
        AppsFlyerAgent.initInstance(app, "game");

        AppsFlyerAgent.eventCustomText("level", "forest");
        AppsFlyerAgent.eventCustomInteger("coins", 30);
        // The pair whose key is "empty" is missing from each expected event while the other pair
        // is kept, and a float value prints as 2.5.
        AppsFlyerAgent.eventCustom("buy", "empty", 1.5f, "item", "sword");
        AppsFlyerAgent.eventCustom("sell", "price", 2.5f, "empty", "shield");
        AppsFlyerAgent.getInstance().eventUserInformation("lv9");

        assertEquals(List.of("{level=forest}"), events("level"));
        assertEquals(List.of("{coins=30}"), events("coins"));
        assertEquals(List.of("{item=sword}"), events("buy"));
        assertEquals(List.of("{price=2.5}"), events("sell"));
        assertEquals(List.of("{UserInformation=lv9}"), events("user"));
    }

    @Test
    public void pauseAndResumeTrackWholeSecondsOnlyAfterAttribution() throws Exception {
        AppsFlyerAgent.initInstance(app, "game");
        AppsFlyerAgent agent = AppsFlyerAgent.getInstance();
        // Before attribution, pause and resume send nothing.
        agent.onPause();
        agent.onResume();
        assertEquals(List.of(), events("app_leave"));
        assertEquals(List.of(), events("app_resume"));

        attributed();
        // The clock moves 90.5 s before the pause and the event reads 90s, so part seconds are
        // dropped; the 30 s away reads 30s.
        ShadowSystemClock.advanceBy(Duration.ofMillis(90500));
        agent.onPause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        agent.onResume();

        assertEquals(List.of("{OfflineTimeLong=90s}"), events("app_leave"));
        assertEquals(List.of("{ComeBackGame=30s}"), events("app_resume"));
    }

    @Test
    public void showsCountPerUnitAndEveryTenthOnTheInstallDayIsTracked() throws Exception {
        AppsFlyerAgent.initInstance(app, "game");
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        for (int i = 0; i < 10; i++) {
            AppsFlyerAgent.getInstance().eventAdShow(1, "admob", "unit1");
        }

        assertEquals(10, prefs.getAdShowTimes("admob", "unit1"));
        // The library classes are instrumented, so the stored wall-clock time equals Robolectric's
        // uptime.
        assertEquals(SystemClock.uptimeMillis(), prefs.getLastAdShowTime("admob", "unit1"));
        assertEquals(10, prefs.getTotalAdShowTimes());
        assertEquals("{location=unit1, source=admob, type=1}", events("ad_show").get(0));
        // The tenth show of the day sends ad_show_time_10 with times=10 and also logs it to
        // AppEventsLogger.
        assertEquals(List.of("{times=10}"), events("ad_show_time_10"));
        assertTrue(logged("AppEventsLogger", "ad_show_time_10"));
    }

    @Test
    public void pastTwentyFourHoursTheTotalStartsAgainAtOneWithoutTenthShowEvents() throws Exception {
        AppsFlyerAgent.initInstance(app, "game");
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        AppsFlyerAgent.getInstance().eventAdShow(2, "facebook", "unit2");
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        // The second show comes 23 h after the first, still within one day, so the total grows to
        // 2.
        AppsFlyerAgent.getInstance().eventAdShow(2, "facebook", "unit2");
        assertEquals(2, prefs.getTotalAdShowTimes());

        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        for (int i = 0; i < 10; i++) {
            AppsFlyerAgent.getInstance().eventAdShow(2, "facebook", "unit2");
        }
        // Past 24 h every show stores a total of 1, so ten more shows still leave 1 and never
        // reach the tenth-show event, while the per-unit count goes on to 12.
        assertEquals(1, prefs.getTotalAdShowTimes());
        assertEquals(12, prefs.getAdShowTimes("facebook", "unit2"));
        assertEquals(List.of(), events("ad_show_time_10"));
    }
}
