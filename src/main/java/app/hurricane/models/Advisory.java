/*
 * Holds one weather alert read from a feed JSON object. The constructor copies each field once and
 * the getters only return it, so an Advisory does not change after parsing. Every field is read
 * with an opt call, so a missing key never throws: strings come back empty, intensity falls back
 * to -1 and a missing time to the start of the epoch.
 */
package app.hurricane.models;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * A weather alert. Intensity runs 0 (minor) to 3 (emergency); the time offset is the issuing
 * zone's UTC offset as "H:MM".
 */
public class Advisory implements Serializable {
    private String title;
    private String area;
    private String message;
    private int intensity;
    private Date issuedDate;
    private Date expiresDate;
    private String startLabel;
    private String endLabel;
    private String timeOffset;
    private String shareText;

    public Advisory(JSONObject json) {
        title = json.optString("title");
        area = json.optString("area");
        message = json.optString("message");
        // -1 lies outside the 0 to 3 range, so a missing intensity can be told apart from a minor
        // alert.
        intensity = json.optInt("intensity", -1);
        // The feed gives seconds since the epoch.
        issuedDate = new Date(json.optLong("issued") * 1000L);
        // For example, an expires of 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
        expiresDate = new Date(json.optLong("expires") * 1000L);
        startLabel = json.optString("startLabel");
        endLabel = json.optString("endLabel");
        timeOffset = json.optString("timeOffset");
        shareText = json.optString("shareText");
    }

    public String getTitle() {
        return title;
    }

    public String getArea() {
        return area;
    }

    public String getMessage() {
        return message;
    }

    public int getIntensity() {
        return intensity;
    }

    public Date getIssuedDate() {
        return issuedDate;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public String getEndLabel() {
        return endLabel;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public String getShareText() {
        return shareText;
    }
}
