// Stand-in for Google Mobile Ads' initialization result (the callers do not read it).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
