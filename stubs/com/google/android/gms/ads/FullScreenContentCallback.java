// Stand-in for Google Mobile Ads' full-screen ad callback: the events a shown full-screen ad reports (no-ops by
// default, as in the SDK).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
