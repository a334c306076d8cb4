/*
 * Stand-in for Google Play services, an ad service that no machine here has. The SDK catches it;
 * the stand-in never throws it.
 */
package com.google.android.gms.common;

/**
 * This stub is a bare Exception; in Play services the class extends UserRecoverableException.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
