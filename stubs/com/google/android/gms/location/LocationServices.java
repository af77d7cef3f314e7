// Stand-in for Google Play services location (com.google.android.gms.location): the fused provider needs
// Play services, which these machines lack, so the client hands on to the platform's LocationManager (GPS).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
