// Stand-in for AppLovin MAX's loaded ad (the stand-in network never delivers one).
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    default MaxNativeAd getNativeAd() {
        return null;
    }

    String getAdUnitId();

    String getNetworkName();

    String getCreativeId();

    double getRevenue();

    String getRevenuePrecision();

    MaxAdFormat getFormat();
}
