package app.hurricane;

/**
 * Allows an action while the last recorded server timestamp is under 180 seconds old, or before
 * any timestamp has been recorded.
 */
public class CooldownTimer {
    private static long lastTimestamp = 0;
    private static long elapsedSeconds = 0;

    public static boolean isAllowed() {
        // A negative elapsed value, from a timestamp ahead of the device clock, is rejected. The
        // age is measured when this check runs.
        elapsedSeconds = System.currentTimeMillis() / 1000 - lastTimestamp;
        return (((elapsedSeconds < 180 && elapsedSeconds >= 0) || lastTimestamp == 0));
    }

    /**
     * Only newer timestamps are taken, so an older or repeated one leaves the state unchanged.
     * Timestamps are in epoch seconds, for example now=1000, timestamp=900 gives elapsed 100.
     */
    public static void recordTimestamp(long timestamp) {
        if (timestamp > lastTimestamp) {
            lastTimestamp = timestamp;

            elapsedSeconds = System.currentTimeMillis() / 1000 - lastTimestamp;
        }
    }
}
