// Stand-in for the Google Maps SDK's Marker (not served by any registry): a marker on the map,
// made from its MarkerOptions; remembers whether its info window was asked to show.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
