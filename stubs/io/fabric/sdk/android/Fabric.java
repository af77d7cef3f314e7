// Stand-in for Fabric's io.fabric.sdk.android.Fabric: keeps the kits it is given; reports nowhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's kit registry: {@link #with} remembers the kits of the latest call. */
public final class Fabric {
    private static volatile Fabric instance;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) { this.kits = kits; }

    /** Starts the given kits for this app, replacing those of an earlier call. */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) throw new IllegalArgumentException("Context must not be null.");
        instance = new Fabric(Collections.unmodifiableList(new ArrayList<>(Arrays.asList(kits))));
        for (Kit kit : instance.kits) Log.i("Fabric", "Initialized kit " + kit.getClass().getSimpleName());
        return instance;
    }
}
