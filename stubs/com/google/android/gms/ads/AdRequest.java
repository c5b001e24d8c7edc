// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service can't be reached here.
package com.google.android.gms.ads;

/**
 * A request carries nothing: there is no ad service to send it to.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
