/*
 * Measures how long after an ad click the user comes back and reports that gap as analytics
 * events. markClickStart records the screen and time and arms a one-shot flag.
 * checkAccidentalClick, called afterwards, consumes the flag and buckets the elapsed time against
 * the min and max bounds and a separate threshold. It names the events after the recorded screen.
 * A check without a preceding mark does nothing, and a second check after the same mark does
 * nothing.
 */
package com.calldorado.util

import android.content.Context
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.CalldoradoApplication
import com.calldorado.configs.AdConfig

class FastReturnLogPointHelper(private val context: Context, adConfig: AdConfig) {
    private val tag = "FastReturnLogPointHelper"

    private val accidentalThresholdMs = adConfig.getAccidentalAdClickTime()
    private val maxAccidentalMs = adConfig.getAccidentalAdClickTimeTwo()
    private val minAccidentalMs = adConfig.getAccidentalAdClickTimeOne()

    private var lastClickTime = 0L
    private var clickPending = false
    private var screenState = CalldoradoApplication.ScreenState.AFTERCALL_SCREEN

    fun markClickStart(currentScreenState: CalldoradoApplication.ScreenState) {
        screenState = currentScreenState
        clickPending = true
        lastClickTime = System.currentTimeMillis()
    }

    fun checkAccidentalClick() {
        if (!clickPending) return
        clickPending = false

        val clickDelta = System.currentTimeMillis() - lastClickTime

        // With min 1000 and max 2000, a delta of 1500 sends the _2000 events and 500 sends the
        // _1000 events. A delta of exactly 1000, or of 2500, falls to the last branch.
        if (clickDelta in (minAccidentalMs + 1) until maxAccidentalMs) {
            // Above minAccidentalMs and below maxAccidentalMs
            CalldoradoStats.dispatchCDOEvent(context, "aftercall_click_ad_accidental_$maxAccidentalMs")
            CalldoradoStats.dispatchCDOEvent(context, "${accidentalEventName()}_${maxAccidentalMs}")
            ALog.d(tag, "accidental click within 2000ms and above 1000ms")
        } else if (clickDelta < minAccidentalMs) {
            ALog.d(tag, "accidental click within 1000ms")
            CalldoradoStats.dispatchCDOEvent(context, "aftercall_click_ad_accidental_$minAccidentalMs")
            CalldoradoStats.dispatchCDOEvent(context, "${accidentalEventName()}_${minAccidentalMs}")
        } else {
            ALog.d(tag, "non accidental click")
        }

        // This is judged apart from the bucketing above, so one return can send events from both
        // checks.
        if (clickDelta < accidentalThresholdMs) {
            CalldoradoStats.dispatchCDOEvent(context, "aftercall_click_add_accidental")
            ALog.d(tag, "accidental click")
        } else {
            ALog.d(tag, "non accidental click")
        }
    }

    /**
     * The when has no else, so it must cover every ScreenState entry; a new entry will not compile
     * until it gets an event name here.
     */
    private fun accidentalEventName(): String = when (screenState) {
        CalldoradoApplication.ScreenState.AFTERCALL_SCREEN             -> "aftercall_click_sticky_ad_accidental"
        CalldoradoApplication.ScreenState.NEWS_SCREEN_EXPANDED         -> "aftercall_click_news_expanded_ad_accidental"
        CalldoradoApplication.ScreenState.NEWS_SCREEN_DETAILED         -> "aftercall_click_news_detailed_ad_accidental"
        CalldoradoApplication.ScreenState.WEATHER_SCREEN               -> "aftercall_click_weather_ad_accidental"
    }
}
