package app.hurricane.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A forecast text of the feed: the id of the storm it belongs to and its text.
 */
public class Forecast implements Serializable {
    private String id;
    private String text;

    public Forecast(JSONObject json) {
        id = json.optString("id");
        text = json.optString("text");
    }
}
