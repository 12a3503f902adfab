/*
 * Stand-in for Google Play services' LocationRequest (a device service that can't be had here):
 * the app sets nothing on it, and FusedLocationApi asks the providers for every fix.
 */
package com.google.android.gms.location;

public final class LocationRequest {
}
