// Stand-in for Google Mobile Ads' media content of a native ad (the stand-in loader never delivers an ad).
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
