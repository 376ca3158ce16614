// Stands in for org.fmod.FMOD, the Java side of the FMOD audio engine, which the engine needs
// initialized with a Context before its native libraries are used, and closed after.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void close() {
        context = null;
    }
}
