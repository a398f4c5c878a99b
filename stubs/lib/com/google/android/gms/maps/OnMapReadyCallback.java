// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services that
// these machines lack: told when a SupportMapFragment's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
