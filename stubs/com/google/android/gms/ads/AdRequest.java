// Stand-in for Google Mobile Ads' ad request: carries nothing, the stand-in networks never fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
