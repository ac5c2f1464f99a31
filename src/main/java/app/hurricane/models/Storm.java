package app.hurricane.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A storm with its texts and track. The feed lists the track points oldest first; the last
 * observed point is the current one, observed points before it are past points and points flagged
 * "forecast" are forecast points.
 */
public class Storm implements Serializable {
    private String id;
    private String name;
    private String basinCode;
    private String status;
    private long lastUpdated;
    private String advisory;
    private String forecast;
    private ArrayList<TrackPoint> pastPoints = new ArrayList<>();
    private TrackPoint currentPoint;
    private ArrayList<TrackPoint> forecastPoints = new ArrayList<>();

    public Storm(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name", null);
        basinCode = json.optString("basin");
        status = json.optString("status");
        lastUpdated = json.optLong("lastUpdated");
        advisory = json.optString("advisory");
        forecast = json.optString("forecast");

        JSONArray points = json.optJSONArray("points");
        for (int i = 0; points != null && i < points.length(); i++) {
            TrackPoint point = new TrackPoint(points.optJSONObject(i));
            if (point.isForecast()) {
                forecastPoints.add(point);
            } else {
                if (currentPoint != null)
                    pastPoints.add(currentPoint);
                currentPoint = point;
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBasinCode() {
        return basinCode;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Seconds since the epoch of the storm's last update.
     */
    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getAdvisory() {
        return advisory;
    }

    public String getForecast() {
        return forecast;
    }

    public ArrayList<TrackPoint> getPastPoints() {
        return pastPoints;
    }

    public TrackPoint getCurrentPoint() {
        return currentPoint;
    }

    public ArrayList<TrackPoint> getForecastPoints() {
        return forecastPoints;
    }

    /**
     * Past, current and forecast points in track order.
     */
    public ArrayList<TrackPoint> getTrackPoints() {
        ArrayList<TrackPoint> points = new ArrayList<>(pastPoints);
        if (currentPoint != null)
            points.add(currentPoint);
        points.addAll(forecastPoints);
        return points;
    }
}
