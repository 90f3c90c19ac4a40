// Stand-in for Google Mobile Ads' adapter response info: the name of the ad source that filled.
package com.google.android.gms.ads;

public interface AdapterResponseInfo {
    String getAdSourceName();
}
