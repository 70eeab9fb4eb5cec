/*
 * Base class for the Robolectric tests. Before each test it resets the library's static singletons
 * and flags by reflection, clears the log and the local cloud server, and installs the host app's
 * meta-data, so no test sees state left by another. A subclass's @Before runs after newGame, and a
 * test may still change metaData, since it is the Bundle set on the package's application info.
 * The helpers move the main looper and read back what was logged.
 */
package com.prirara.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import cloudserver.CloudServer;
import cn.leancloud.AVObject;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AVOSService;
import com.appsflyer.AppsFlyerLib;
import com.prirara.ads.Interstitial.AppLovinInterstitialAd;
import com.prirara.ads.utils.PreferenceUtils;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A game's run: the host app's meta-data, a fresh start of the library's singletons, and what the
 * SDK stand-ins wrote to the log. The library's classes are instrumented so that their clock is
 * Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prirara.ads")
public abstract class GameRun {
    protected Application app;
    /**
     * JUnit makes a new test object per test, so each test gets a fresh Bundle.
     */
    protected Bundle metaData = new Bundle();
    /**
     * Static, so one server serves every test in the JVM; it is created once and cleared per test.
     */
    private static CloudServer cloud;

    @Before
    public void newGame() throws Exception {
        // A field name that no longer matches makes getDeclaredField throw and fails every test.
        forget(AppsFlyerAgent.class, "instance", null);
        forget(PreferenceUtils.class, "instance", null);
        forget(AdvertisingBox.class, "instance", null);
        forget(AdvertisingBox.class, "debugMode", false);
        forget(UnityAds.class, "initialized", false);
        forget(AppLovinInterstitialAd.class, "interstitialDialog", null);
        // Users are organic unless a test says otherwise.
        AppsFlyerLib.setNonOrganic(false);
        ShadowLog.clear();
        if (cloud == null) cloud = new CloudServer();
        cloud.clear();
        // Points the LeanCloud SDK's API calls at the local server.
        AVOSCloud.setServer(AVOSService.API, cloud.url());
        app = RuntimeEnvironment.getApplication();
        metaData.putString("APPSFLYER_APP_ID", "af-dev-key");
        metaData.putString("LEAN_CLOUD_APP_ID", "cloud-app");
        metaData.putString("LEAN_CLOUD_APP_KEY", "cloud-key");
        metaData.putString("LEAN_CLOUD_OBJECT_ID", "config1");
        metaData.putString("UNITY_GAME_ID", "1234567");
        // The library reads its keys, such as UNITY_GAME_ID, from this meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * Static fields only: set with a null owner on an instance field throws NullPointerException.
     */
    protected static void forget(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected void storeAppConfig(String json) throws Exception {
        cloud.put("App", "config1", json);
    }

    /**
     * The game asks for the cloud config off the main thread: the SDK waits there for the answer,
     * which it hands over on the main looper.
     */
    protected static AVObject fetchAvConfig() throws Exception {
        FutureTask<AVObject> fetch = new FutureTask<>(AppsFlyerAgent.getInstance()::getAvConfig);
        new Thread(fetch).start();
        // If the test thread blocked on get instead of idling, the answer queued on the main
        // looper would never be handed over; an exception from getAvConfig comes back from get
        // wrapped in ExecutionException.
        while (!fetch.isDone()) {
            idle();
            Thread.sleep(5);
        }
        return fetch.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AppsFlyer's conversion data arrive a second after the start.
     */
    protected static void attributed() {
        // Runs every main-looper task that falls due within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The values of each AppsFlyer event of that name, in order.
     */
    protected List<String> events(String name) {
        // The trailing space keeps "ad_show" from matching "ad_show_time_10"; for package p, the
        // message "p_ad_show {type=1}" gives "{type=1}".
        String prefix = app.getPackageName() + "_" + name + " ";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith(prefix)) values.add(item.msg.substring(prefix.length()));
        }
        return values;
    }

    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The whole message must match, not just a part of it.
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }
}
