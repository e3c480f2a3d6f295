// Stand-in for Google Mobile Ads' AdListener (shortened to a_2): a() loaded, c() closed.
// The ad stand-ins never call it, since no ad is ever loaded.
package com.google.android.gms.ads;

public class a_2 {

    public void a() {
    }

    public void c() {
    }
}
