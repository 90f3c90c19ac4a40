/*
 * The publisher's hooks into AvAds: load starts, failed loads, clicks and paid revenue. AvAds keeps
 * the latest instance in AvAds.callbacks, where its listeners report.
 */
package com.pelririx.adssdk.ads.model

import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog

interface AdManagerCallbacks {
    fun onAdLoadStarted(adProvider: String, adFormat: String)
    fun onAdClicked(data: AdClickedLog?)
    fun onAdFailedToLoad(data: AdFailedLoadLog)
    fun onAdRevenuePaid(data: AdRevenuePaidLog?)
}
