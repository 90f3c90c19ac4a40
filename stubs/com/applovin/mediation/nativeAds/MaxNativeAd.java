// Stand-in for AppLovin MAX's native ad assets (the stand-in network never delivers an ad).
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;

public interface MaxNativeAd {
    float getMediaContentAspectRatio();

    MaxNativeAdImage getMainImage();

    MaxNativeAdImage getIcon();

    String getBody();

    Double getStarRating();

    interface MaxNativeAdImage {
        Drawable getDrawable();
    }
}
