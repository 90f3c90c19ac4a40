// Stand-in for AppLovin MAX's loaded ad (the stand-in network never delivers one).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getCreativeId();

    double getRevenue();

    String getRevenuePrecision();

    MaxAdFormat getFormat();
}
