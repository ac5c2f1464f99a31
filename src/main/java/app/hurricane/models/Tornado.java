/*
 * Holds one tornado watch parsed from a feed JSON object, with each field read once in the
 * constructor and returned by a getter. Missing text keys read as empty strings and a missing
 * timestamp as 0.
 */
package app.hurricane.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A tornado watch at one location.
 */
public class Tornado implements Serializable {
    private String title;
    private String subtitle;
    private String description;
    private String county;
    private String state;
    private double latitude;
    private double longitude;
    private long timestamp;

    public Tornado(JSONObject json) {
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        description = json.optString("description");
        county = json.optString("county");
        state = json.optString("state");
        // optDouble without a default gives NaN when lat or lon is missing, unlike TrackPoint,
        // which uses -999. Test with Double.isNaN, since NaN never equals itself.
        latitude = json.optDouble("lat");
        longitude = json.optDouble("lon");
        timestamp = json.optLong("timestamp");
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCounty() {
        return county;
    }

    public String getState() {
        return state;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Seconds since the epoch.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
