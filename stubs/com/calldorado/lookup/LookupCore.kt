// Stand-in for the Outlogic lookup core (the Outlogic SDK is not in this repository): it has no data, so counts
// are 0, the text is empty and the operations that answer with a result report that the SDK is not available.
package com.calldorado.lookup

import android.content.Context

class LookupCore internal constructor() {
    private fun unavailable() = MessageDeliveryReport(UnsupportedOperationException("Outlogic SDK not available"))

    fun characterCount(context: Context): Int = 0

    fun requestDailyMix(context: Context, force: Boolean = false): InAppRatingController = unavailable()

    fun requestDistractedDriving(
        context: Context, type: Int, bubbles: List<Any>, force: Boolean = false, listener: SingleMsgIdentifier
    ): InAppRatingController = unavailable()

    fun dropConversations(context: Context): String = ""

    fun countTooManyRedirects(context: Context): Int = 0

    fun countDownloadedFiles(context: Context, date: Boolean): Int = 0

    fun countMatchedSubstrings(context: Context, date: Boolean): Int = 0
}

private val core = LookupCore()

/** The lookup core. */
fun requestedCharacterCount(): LookupCore = core
