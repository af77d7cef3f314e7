// Stand-in for Fabric's io.fabric.sdk.android.Kit: the base type of what Fabric.with starts.
package io.fabric.sdk.android;

/** A module that {@link Fabric#with} starts and keeps. */
public abstract class Kit {
}
