// Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model): Google Maps needs Google Play
// services, which these machines lack, so this plain stand-in only holds the coordinates.
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // The values are kept as given here, unlike Google Maps' LatLng, which clamps latitude to
        // -90..90 and wraps longitude into -180..180.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
