/*
 * Stand-in for Google Play services, an ad service that no machine here has: thrown when the
 * device gives no advertising ID. Only what the SDK uses.
 */
package com.google.android.gms.common;

/**
 * Play services' class carries an int errorCode; this stub does not.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
