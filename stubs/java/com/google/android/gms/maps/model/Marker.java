/*
 * Stand-in for a Google Maps marker: the handle that addMarker returns and the info-window
 * listener receives.
 */
package com.google.android.gms.maps.model;

public class Marker {
}
