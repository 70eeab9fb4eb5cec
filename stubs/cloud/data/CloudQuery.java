/*
 * Stand-in for the cloud store's query, not the client: reads one object of a class from the
 * files that CloudStorage names.
 */
package cloud.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CloudQuery<T extends CloudObject> {
    private final String className;

    public CloudQuery(String className) {
        this.className = className;
    }

    /**
     * Throws when CloudStorage is not initialized, the object does not exist, or it is not JSON.
     */
    @SuppressWarnings("unchecked")
    public T getById(String objectId) throws IOException, JSONException {
        if (CloudStorage.context == null) {
            throw new IllegalStateException("CloudStorage.initialize has not been called");
        }
        File file = new File(CloudStorage.context.getFilesDir(), "cloud/" + className + "/" + objectId + ".json");
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return (T) new CloudObject(new JSONObject(json));
    }
}
