// Stand-in for Google Mobile Ads' InterstitialAd (shortened to g): nothing is ever loaded,
// so a() (is loaded) is false and b() (show) shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
