// Stand-in for Google Mobile Ads' response info: which adapter (ad source) filled the request.
package com.google.android.gms.ads;

public interface ResponseInfo {
    AdapterResponseInfo getLoadedAdapterResponseInfo();
}
