// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services that
// these machines lack: a camera move, here a centre and a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
