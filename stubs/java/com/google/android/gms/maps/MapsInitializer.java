/*
 * Stand-in for the Google Maps initializer: the text map needs no setup.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static void initialize(Context context) {
    }
}
