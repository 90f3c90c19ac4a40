/*
 * Extension forms of the helpers of UtilsKt and ContextUtils in the shapes the screens call them.
 */
package info.myapp.allemailaccess.utilities

import android.content.Context
import android.widget.TextView
import info.myapp.allemailaccess.ads.entities.AdProviders

/**
 * Here and below, the receiver is passed as the context argument of the matching UtilsKt helper.
 */
fun Context.logEvent(string: String) = UtilsKt.logEvent(this, string)

fun Context.logFirstEvent(string: String) = UtilsKt.logFirstEvent(this, string)

fun Context.setPrefFlag(string: String) = UtilsKt.setPrefFlag(this, string)

fun Context.logAdRendered(adProvider: AdProviders) = UtilsKt.logAdRendered(this, adProvider)

/**
 * With two arguments this resolves to a top-level function taking the context first, not back to
 * this extension.
 */
fun Context.initThirdPartyTracking(doNotSellEnabled: Boolean) = initThirdPartyTracking(this, doNotSellEnabled)

fun Context.getScreenHeight(): Float = screenHeight

fun Context.getDisplayHeight(): Int = displayHeight

/**
 * The context is passed separately, not taken from the TextView.
 */
fun TextView.linkifyText(context: Context, rawText: String) = UtilsKt.linkifyText(context, this, rawText)
