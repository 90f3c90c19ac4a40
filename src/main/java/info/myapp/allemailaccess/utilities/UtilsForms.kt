/*
 * Function forms of the helpers of UtilsKt.kt (its object and its top-level functions) and
 * ContextUtils in the shapes the screens call them (kept apart from the extension forms of
 * UtilsExtensions.kt, whose JVM signatures are the same).
 */
package info.myapp.allemailaccess.utilities

import android.content.Context
import android.content.SharedPreferences
import android.view.View

val eventLogger = UtilsKt

val utils = UtilsKt

fun logEvent(context: Context, string: String) = UtilsKt.logEvent(context, string)

fun setPrefFlag(context: Context, string: String) = UtilsKt.setPrefFlag(context, string)

fun hasPhoneNumbersPermission(context: Context): Boolean = UtilsKt.hasPhoneNumbersPermission(context)

fun getAppPreferences(context: Context): SharedPreferences = context.getAppPreferences()

fun getScreenHeight(context: Context): Float = context.screenHeight

fun dpToPx(dp: Int): Int = dp.dpToPx()

fun isAppUpdated(context: Context): Boolean = context.isAppUpdated()

fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected()

fun hideKeyboard(view: View) = view.hideKeyboard()

fun getHtmlString(context: Context, stringResource: Int): CharSequence = context.getHtmlString(stringResource)

fun getFormattedHtmlString(context: Context, stringResource: Int, spanTitle: String): CharSequence =
    context.getFormattedHtmlString(stringResource, spanTitle)
