/*
 * Stand-in for the cloud store's client, not the client: the store's objects are JSON files in the
 * app's files dir, at cloud/<className>/<objectId>.json.
 */
package cloud.data;

import android.content.Context;
import android.util.Log;

public class CloudStorage {
    static Context context;

    public static void initialize(Context applicationContext, String appId, String clientKey) {
        Log.d("CloudStorage", "initialize " + appId);
        context = applicationContext;
    }
}
