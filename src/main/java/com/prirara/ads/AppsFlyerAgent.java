/*
 * Wraps the AppsFlyer and Facebook analytics SDKs and a LeanCloud config object behind one
 * process-wide instance that initInstance creates. Startup reads ids from manifest meta-data,
 * renames the event prefix after the package, starts AppsFlyer tracking, sets up LeanCloud and
 * sends a start-game event. The AppsFlyer install-conversion callback decides userFrom, which the
 * LeanCloud priority can override, and this enables the pause and resume duration events. Ad
 * events go to AppsFlyer, some to Facebook as well, and they update show counters in
 * PreferenceUtils that MagicAd reads when deciding whether an ad may show.
 */
package com.prirara.ads;

import cn.leancloud.AVOSCloud;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.prirara.ads.utils.Logger;
import com.prirara.ads.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that sends AppsFlyer and Facebook events and reads config from LeanCloud. Every
 * AppsFlyer event name is prefixed with eventPrefix.
 */
public class AppsFlyerAgent {
    /**
     * Set once by initInstance and null until then, which is why the static helpers return early
     * or return -1.
     */
    private static AppsFlyerAgent instance;
    /**
     * Holds "af_" only until initSdk replaces it. It also serves as the log tag, so anything
     * logged before init uses "af_".
     */
    private static String eventPrefix = "af_";

    private Context context;
    private AppEventsLogger facebookLogger;
    private String appId = null;
    /**
     * -1 means attribution has not arrived, and onPause and onResume do nothing while it stays -1.
     * The values 0 and 1 come from the conversion callback.
     */
    private int userFrom = -1;
    /**
     * Stays -100 until getAvConfig reads the LeanCloud priority. Any negative value forces
     * userFrom to 0 in setUserFrom.
     */
    private int priority = -100;
    /**
     * Wall-clock milliseconds of the last attribution, pause or resume. It is the base for the
     * duration events.
     */
    private long lastActiveTime = 0;
    /**
     * Cached LeanCloud config, which stays null until a query in getAvConfig succeeds.
     */
    private AVObject avConfig = null;

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls are
     * ignored, including their gameName.
     */
    public static synchronized void initInstance(Application application, String gameName) throws NoSuchFieldException {
        if (instance == null) {
            instance = new AppsFlyerAgent();
            instance.initSdk(application, gameName);
        }
    }

    public static AppsFlyerAgent getInstance() {
        return instance;
    }

    /**
     * The order matters. The context must exist before getMetaElement runs, the prefix must be
     * final before the first event is named, and LeanCloud must be initialized before getAvConfig
     * queries it. For package "com.sample.app" the prefix becomes "com.sample.app_", so the start
     * event is named "com.sample.app_StarGame".
     */
    private void initSdk(Application application, String gameName) throws NoSuchFieldException {
        context = application.getApplicationContext();

        appId = getMetaElement(context, "APPSFLYER_APP_ID");
        eventPrefix = context.getPackageName().replace(" ", "");
        eventPrefix += "_";
        AppsFlyerLib.getInstance().init(appId, conversionListener, context);
        AppsFlyerLib.getInstance().startTracking(application);

        initAVCloud(context);
        eventStartGame(gameName);
    }

    /**
     * Reads a string from the application's manifest meta-data. A key that is absent yields null
     * from Bundle.getString. Only a failed package lookup is logged and turned into
     * NoSuchFieldException.
     */
    public static String getMetaElement(Context context, String element) throws NoSuchFieldException {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(element);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(eventPrefix, "getMetaElement:" + element, e);
            throw new NoSuchFieldException();
        }
    }

    private void initAVCloud(Context context) throws NoSuchFieldException {
        String applicationId = getMetaElement(context, "LEAN_CLOUD_APP_ID");
        String clientKey = getMetaElement(context, "LEAN_CLOUD_APP_KEY");
        Logger.d(eventPrefix, "initAVCloud: " + applicationId);

        AVOSCloud.initialize(context.getApplicationContext(), applicationId, clientKey);
    }

    /**
     * Sends a parameterless event to Facebook. The logger is built on first use from the
     * application context.
     */
    private void logEvent(String event) {
        Logger.d(eventPrefix, "logEvent: " + event);
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(context);
        }
        facebookLogger.logEvent(event);
    }

    /**
     * The argument only counts when priority is exactly 0; otherwise the LeanCloud priority wins.
     * With the default -100 (config never loaded), userFrom becomes 0 even for a Non-organic
     * install. With priority 5, it becomes 1.
     */
    private void setUserFrom(int userFrom) {
        if (instance == null) return;
        try {
            if (instance.priority > 0) {
                instance.userFrom = 1;
            } else if (instance.priority < 0) {
                instance.userFrom = 0;
            } else {
                instance.userFrom = userFrom;
            }
            // Logs priority, not the resulting userFrom.
            Logger.e(eventPrefix, "setUserFrom:" + priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the "App" object whose id is LEAN_CLOUD_OBJECT_ID once and then caches it. If the
     * query throws, avConfig stays null and the next call retries. The "priority" field must be an
     * Integer, or the cast throws and priority keeps its old value. The query waits for the server's
     * answer, which the SDK hands over on the main looper, so the game calls this off the main
     * thread.
     */
    public AVObject getAvConfig() {
        if (avConfig == null) {
            try {
                String objectId = getMetaElement(instance.context, "LEAN_CLOUD_OBJECT_ID");
                Logger.e(eventPrefix, "try to get AvConfig: " + objectId);
                avConfig = new AVQuery<>("App").get(objectId);
                // avConfig is assigned before this cast. If the cast or the unboxing of a null
                // field fails, the object stays cached and priority is not read again on later
                // calls.
                priority = (Integer) avConfig.get("priority");
                Logger.d(eventPrefix, "getAvConfig  priority：" + priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.d(eventPrefix, "getAvConfig");
        return avConfig;
    }

    /**
     * Returns -1 before initInstance, which is the same value as "attribution not yet received".
     */
    public static int getUserFrom() {
        if (instance == null) return -1;
        return instance.userFrom;
    }

    /**
     * Returns -1 before initInstance, but -100 from an instance whose config has not loaded.
     */
    public static int getPriority() {
        if (instance == null) return -1;
        return instance.priority;
    }

    //自定义事件[1个key-String]
    public static void eventCustomText(String key, String text) {
        if (instance == null) return;
        Logger.d(eventPrefix, "EventCustomText === " + key + "===" + text);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(key, text);
        AppsFlyerLib.getInstance().trackEvent(instance.context, eventPrefix + key, eventValues);
    }

    //自定义事件[1个key-int]
    public static void eventCustomInteger(String key, int value) {
        if (instance == null) return;
        Logger.d(eventPrefix, "EventCustomInteger === " + key + "===" + value);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(key, value);
        AppsFlyerLib.getInstance().trackEvent(instance.context, eventPrefix + key, eventValues);
    }

    //自定义事件[2个key]
    public static void eventCustom(String eventID, String floatKey, float floatValue,
                                   String stringKey, String stringValue) {
        if (instance == null) return;
        Logger.d(eventPrefix, "EventCustom === " + eventID + "===" + floatKey + "[" + floatValue + "]===" + stringKey + "[" + stringValue + "]");
        Map<String, Object> eventValues = new HashMap<>();
        // The literal key "empty" leaves that parameter out, so if both keys are "empty" the event
        // is sent with an empty map.
        if (!floatKey.equals("empty")) {
            eventValues.put(floatKey, floatValue);
        }
        if (!stringKey.equals("empty")) {
            eventValues.put(stringKey, stringValue);
        }
        AppsFlyerLib.getInstance().trackEvent(instance.context, eventPrefix + eventID, eventValues);
    }

    //用户信息及玩家信息事件[1个key-String]
    public void eventUserInformation(String playerinfo) {
        Logger.d(eventPrefix, "EventUserInformation = " + playerinfo);
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("UserInformation", playerinfo);
        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "user", eventValues);
    }

    //启动游戏事件[1个key-String]
    public void eventStartGame(String gameName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("StarGame", gameName);
        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "StarGame", eventValues);
    }

    /**
     * onResume calls this with the seconds spent paused, and it is sent under the suffix
     * "app_resume".
     */
    public void eventComeBackGame(String offlineTime) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("ComeBackGame", offlineTime);
        Logger.d(eventPrefix, "ComeBackGame === " + offlineTime);
        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "app_resume", eventValues);
    }

    //离开游戏时长事件[1个key-String]
    public void eventOnlineTimeLong(String onlineTime) {
        Map<String, Object> eventValues = new HashMap<>();
        // onPause passes in the seconds since the last resume or attribution, and they are stored
        // under the key "OfflineTimeLong".
        eventValues.put("OfflineTimeLong", onlineTime);
        Logger.d(eventPrefix, "OfflineTimeLong === " + onlineTime);
        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "app_leave", eventValues);
    }

    /**
     * about is attached only when value is 1. The event name is the package prefix followed by
     * "af_channel".
     */
    public void eventChannel(int value, String about) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("userfrom", value);
        if (value == 1) {
            eventValues.put("about", about);
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "af_channel", eventValues);
    }

    //广告展示时
    public void eventAdShow(int adType, String adNetworkName, String adUnitId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("type", adType);
        eventValues.put("source", adNetworkName);
        eventValues.put("location", adUnitId);

        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "ad_show", eventValues);
        // Facebook gets one event per ad type; for example, adType 2 gives "ad_show_2".
        logEvent("ad_show_" + adType);
        // The per-unit show count and last show time are written under the same network and unit
        // pair that MagicAd.isLimited passes when reading them.
        PreferenceUtils.getInstance(context).setAdShowTimes(adNetworkName, adUnitId);
        PreferenceUtils.getInstance(context).setLastAdShowTime(adNetworkName, adUnitId);

        // Updates the 24-hour total that isLimited compares with AdvertisingBox's total limit.
        updateAdShowStats();
    }

    //视频广告播放完成
    public void eventAdReward(String placementId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("placementid", placementId);

        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "video_reward", eventValues);
        logEvent("video_reward");
    }

    //广告填充时
    public void eventAdFill(int state, int adType, String adNetworkName, String adUnitId, String msg) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("state", state);
        eventValues.put("type", adType);
        // On failure (state 0), the message is appended to the network name; for example, "netA"
        // and "timeout" give "netA timeout".
        eventValues.put("source", state == 0 ? adNetworkName + " " + msg : adNetworkName);
        eventValues.put("platform_id", adUnitId);

        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "ad_fill", eventValues);
    }

    //广告点击
    public void eventAdClick(int adType, String adNetworkName, String adUnitId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("type", adType);
        eventValues.put("source", adNetworkName);
        eventValues.put("location", adUnitId);

        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "ad_click", eventValues);
    }

    //广告开始申请
    public void eventAdRequest(int adType, String adNetworkName, String adUnitId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("type", adType);
        eventValues.put("source", adNetworkName);
        eventValues.put("platform_id", adUnitId);

        AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "ad_request", eventValues);
        logEvent("ad_request");
    }

    //每次退出游戏时
    public void onDestroy() {
        Logger.d(eventPrefix, "onDestroy===" + userFrom);
    }

    //每次暂停游戏时
    public void onPause() {
        Logger.d(eventPrefix, "onPause===" + userFrom);
        // Blocked while userFrom is -1, and only the conversion callback changes userFrom.
        if (userFrom == -1) {
            return;
        }
        // Sends whole seconds since the last active time, truncated: 65,500 ms elapsed sends
        // "65s".
        eventOnlineTimeLong((System.currentTimeMillis() - lastActiveTime) / 1000 + "s");
        lastActiveTime = System.currentTimeMillis();
    }

    //每次重新开始游戏时
    public void onResume() {
        Logger.d(eventPrefix, "onResume===" + userFrom);
        if (userFrom == -1) {
            return;
        }
        // Here the span is measured from the last onPause, so it is the time the app spent in the
        // background.
        eventComeBackGame((System.currentTimeMillis() - lastActiveTime) / 1000 + "s");
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Runs when AppsFlyer delivers install attribution.
     */
    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            if (conversionData != null && !conversionData.isEmpty()) {
                for (String attrName : conversionData.keySet()) {
                    Logger.d(eventPrefix, "attribute: " + attrName + " = " + conversionData.get(attrName));
                    // af_status "Organic" gives 0 and "Non-organic" gives 1. Any other value, or a
                    // missing key, leaves userFrom unchanged.
                    if (attrName.equals("af_status")) {
                        if (conversionData.get(attrName).equals("Organic")) {
                            userFrom = 0;
                        } else if (conversionData.get(attrName).equals("Non-organic")) {
                            userFrom = 1;
                        }
                    }
                }
            }
            // setUserFrom may replace the attribution result according to the LeanCloud priority
            // before eventChannel reports it.
            setUserFrom(userFrom);
            eventChannel(userFrom, "unknown");
            // Starts the clock for the first onPause report.
            lastActiveTime = System.currentTimeMillis();
        }

        public void onInstallConversionFailure(String errorMessage) {
            Logger.e(eventPrefix, "error onInstallConversionFailure : " + errorMessage);
        }

        // Deep-link attribution is ignored.
        public void onAppOpenAttribution(Map<String, String> conversionData) {
        }

        public void onAttributionFailure(String errorMessage) {
            Logger.e(eventPrefix, "error onAttributionFailure : " + errorMessage);
        }
    };

    /**
     * Counts shows in a 24-hour window that starts at the first recorded show, whose time is
     * stored as beginTimeOfDay.
     */
    private void updateAdShowStats() {
        // Zero means there is no window yet, so this show opens the window and marks it as the
        // first install day.
        if (PreferenceUtils.getInstance(context).getBeginTimeOfDay() == 0) {
            PreferenceUtils.getInstance(context).setBeginTimeOfDay();
            PreferenceUtils.getInstance(context).setFirstInstalledDay(true);
        }

        // The window is 86,400,000 ms. Inside it, each show raises the total. On the first install
        // day, every tenth show (10, 20, 30...) also sends an ad_show_time_N event to AppsFlyer
        // and Facebook.
        if (System.currentTimeMillis() - PreferenceUtils.getInstance(context).getBeginTimeOfDay() < (24 * 60 * 60 * 1000)) {
            int times = PreferenceUtils.getInstance(context).getTotalAdShowTimes() + 1;
            PreferenceUtils.getInstance(context).setTotalAdShowTimes(times);
            if (PreferenceUtils.getInstance(context).getFirstInstalledDay() && times % 10 == 0) {
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("times", times);

                AppsFlyerLib.getInstance().trackEvent(context, eventPrefix + "ad_show_time_" + times, eventValues);
                logEvent("ad_show_time_" + times);
                Logger.d(eventPrefix, "ad_show_time_" + times);
            }
        } else {
            // Once the window has passed, the total restarts at 1 for this show. Milestone events
            // stop because the first-day flag is cleared.
            PreferenceUtils.getInstance(context).setTotalAdShowTimes(1);
            PreferenceUtils.getInstance(context).setFirstInstalledDay(false);
        }
    }
}
