/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads), an ad service that is not served
 * from the registries used here and has no ad server to reach. An ad request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
