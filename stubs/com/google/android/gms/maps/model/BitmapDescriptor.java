// Stand-in for Play services' Google Maps (see ../GoogleMap.java): a marker image, which the map
// stand-in does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {}
}
