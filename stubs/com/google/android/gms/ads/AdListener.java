/* Stand-in for the ads SDK's AdListener (see AdRequest). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
