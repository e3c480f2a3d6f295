// Stand-in for Google Mobile Ads' AdListener: onAdLoaded(), onAdClosed().
// The ad stand-ins never call it, since no ad is ever loaded.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
