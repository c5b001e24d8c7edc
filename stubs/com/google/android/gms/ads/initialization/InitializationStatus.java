// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service can't be reached here.
package com.google.android.gms.ads.initialization;

/**
 * The status handed to the listener; the app reads nothing from it.
 */
public interface InitializationStatus {
}
