/*
 * Stand-in for Google Play services' Api (a client library that can't be had here): the token
 * naming a service a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
