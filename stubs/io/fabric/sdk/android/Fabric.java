// Stand-in for Fabric (not on Maven Central): starting the kits is all the app asks of it.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
