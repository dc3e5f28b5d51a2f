// Stand-in for Google Play services' location Priority (not served by any registry): how exact
// the requested fixes should be.
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
