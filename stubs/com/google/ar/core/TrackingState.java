// Stand-in for ARCore's TrackingState (see Session.java).
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
