// Stand-in for Google Play services' LocationRequest (not served by any registry): how often and
// how exactly location updates are wanted.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 3_600_000L;
    private long fastestInterval = 600_000L;

    public LocationRequest() {
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Wanted time between updates, in milliseconds. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        this.interval = millis;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long millis) {
        this.fastestInterval = millis;
    }

    public static final class Builder {
        private final LocationRequest request = new LocationRequest();

        public Builder(int priority, long intervalMillis) {
            request.priority = priority;
            request.interval = intervalMillis;
            request.fastestInterval = intervalMillis;
        }

        public LocationRequest build() {
            return request;
        }
    }
}
