// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): Google Maps needs
// Google Play services, which these machines lack; this holds a marker's place and title.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
