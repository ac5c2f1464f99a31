/*
 * Holds one point of a storm track parsed from a feed JSON object; Storm reads isForecast to sort
 * each point into its past, current or forecast lists. Fields are set once in the constructor and
 * only read afterwards.
 */
package app.hurricane.models;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * One point of a storm track, observed or forecast. Numbers the feed leaves out read as -999.
 */
public class TrackPoint implements Serializable {
    private double latitude;
    private double longitude;
    private Date date;
    private String type;
    private String direction;
    private String locationName;
    private int advisoryNumber;
    private double windSpeed;
    private double windGusts;
    private double speed;
    private double pressure;
    private String name;
    private boolean forecast;

    public TrackPoint(JSONObject json) {
        // -999 lies outside any valid latitude or longitude, so callers can test for it instead of
        // getting NaN.
        latitude = json.optDouble("lat", -999);
        longitude = json.optDouble("lon", -999);
        // The feed gives seconds since the epoch.
        date = new Date(json.optLong("time") * 1000L);
        type = json.optString("type");
        direction = json.optString("direction");
        locationName = json.optString("location");
        // A missing advisory number reads as 0, not -999.
        advisoryNumber = json.optInt("advisory", 0);
        // Wind, gusts, speed and pressure share the -999 marker, so a value of -999 means the key
        // was absent.
        windSpeed = json.optDouble("wind", -999);
        windGusts = json.optDouble("gusts", -999);
        speed = json.optDouble("speed", -999);
        pressure = json.optDouble("pressure", -999);
        name = json.optString("name");
        // Defaults to false, so a point without the flag counts as observed and Storm may make it
        // the current point.
        forecast = json.optBoolean("forecast", false);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Date getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getDirection() {
        return direction;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getAdvisoryNumber() {
        return advisoryNumber;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindGusts() {
        return windGusts;
    }

    public double getSpeed() {
        return speed;
    }

    public double getPressure() {
        return pressure;
    }

    public String getName() {
        return name;
    }

    public boolean isForecast() {
        return forecast;
    }
}
