// Stand-in for Play services' Google Maps (see GoogleMap.java): the map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
