package app.hurricane.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A podcast episode; its audio is fetched by id.
 */
public class Podcast implements Serializable {
    private int id;
    private long time;

    public Podcast(JSONObject json) {
        id = json.optInt("id");
        time = json.optLong("time");
    }

    public int getId() {
        return id;
    }

    /**
     * Seconds since the epoch when the episode was published.
     */
    public long getPubDate() {
        return time;
    }
}
