/*
 * Stand-in for the cloud store's object, not the client: the values of one stored object, whole
 * numbers as Integer.
 */
package cloud.data;

import org.json.JSONObject;

public class CloudObject {
    private final JSONObject values;

    CloudObject(JSONObject values) {
        this.values = values;
    }

    /**
     * Null for a key the object does not have.
     */
    public Object get(String key) {
        return values.opt(key);
    }
}
