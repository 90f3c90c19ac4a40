/*
 * Stand-in for Google Play services' advertising-id client (play-services-ads-identifier, not served):
 * this host has no Play services, so it reports no advertising id and limited ad tracking.
 */
package com.google.android.gms.ads.identifier

import android.content.Context

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info = Info(null, true)
    }
}
