// Stand-in for Google Play services' LocationAvailability (not served by any registry): sent
// when the location provider in use is switched on or off.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }
}
