// Stand-in for Play services' Google Maps (see ../GoogleMap.java): a marker image, by resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
