// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Lifetime (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

/** How long a scheduled job is kept: until the next boot (the default), or across reboots. */
public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;
    public static final int FOREVER = 2;

    private Lifetime() {}
}
