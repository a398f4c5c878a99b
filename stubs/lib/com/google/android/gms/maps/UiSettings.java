// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services that
// these machines lack: the map's settings. The stand-in map has no toolbar, so the call is only accepted.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
