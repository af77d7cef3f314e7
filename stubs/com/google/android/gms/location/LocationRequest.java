// Stand-in for Play services' LocationRequest (see LocationServices.java): the displacement asked for.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private float smallestDisplacement = 0f;

    public LocationRequest setSmallestDisplacement(float metres) { smallestDisplacement = metres; return this; }
    public float getSmallestDisplacement() { return smallestDisplacement; }
    /** The GPS provider is the one source here, so the priority changes nothing. */
    public LocationRequest setPriority(int priority) { return this; }
}
