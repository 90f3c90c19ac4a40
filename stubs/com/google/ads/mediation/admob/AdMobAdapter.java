// Stand-in for Google Mobile Ads' AdMob mediation adapter: only its class keys a request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
