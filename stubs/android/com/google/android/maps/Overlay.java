/*
 * Stand-in for Google Maps v1's Overlay (an add-on library that can't be had here): the type of
 * what a MapView's overlay list holds. Nothing is drawn.
 */
package com.google.android.maps;

public abstract class Overlay {
}
