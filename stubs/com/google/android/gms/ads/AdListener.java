// Stand-in for the ads SDK's AdListener: no ad service exists here. See README.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
