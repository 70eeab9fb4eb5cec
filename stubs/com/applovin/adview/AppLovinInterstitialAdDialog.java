/*
 * Stand-in for the AppLovin SDK's interstitial dialog, not the SDK: showAndRender plays the ad,
 * displayed then hidden, on the main looper, in the window of the activity that the dialog was
 * created with; a destroyed activity has none, so nothing shows.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void showAndRender(AppLovinAd ad) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            Log.w("AppLovin", "showAndRender: the dialog's activity is destroyed");
            return;
        }
        AppLovinAdDisplayListener listener = displayListener;
        // Nothing is drawn in this stub: adHidden is queued right after adDisplayed, whereas the
        // SDK calls adHidden only once the ad is closed.
        main.post(() -> listener.adDisplayed(ad));
        main.post(() -> listener.adHidden(ad));
    }
}
