package app.hurricane.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A forecast image layer. The id (a storm id, or one with _map, _other or _probabilities) is also
 * the name the image is fetched by; the version changes whenever the image does, so it keys
 * cached copies. A null object makes a blank placeholder.
 */
public class ForecastImage implements Serializable {
    private String id;
    private String version;

    public ForecastImage(JSONObject json) {
        if (json == null)
            json = new JSONObject();
        id = json.optString("id");
        version = json.optString("version");
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }
}
