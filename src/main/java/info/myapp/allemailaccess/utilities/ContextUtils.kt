/*
 * Extension helpers on Context for screen size, HTML string resources, install and update state,
 * network presence, and styled Snackbars. Each function stands alone and reads from the receiver's
 * system services or resources. The Snackbar builders return an unshown Snackbar, so the caller
 * must call show().
 */
package info.myapp.allemailaccess.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Display
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.text.HtmlCompat
import com.google.android.material.snackbar.Snackbar
import info.myapp.allemailaccess.R

val Context.displayHeight: Int
    get() {
        val displayManager = DisplayManagerCompat.getInstance(this)
        val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        // Returns 0 when no default display is available. Otherwise a display context is created
        // so that its resources report that display's metrics.
        val screenContext = display?.let { this.createDisplayContext(it) } ?: return 0
        return screenContext.resources.displayMetrics.heightPixels
    }

/**
 * FROM_HTML_MODE_LEGACY turns the tags in the string resource into styling spans.
 */
fun Context.getHtmlString(@StringRes id: Int): CharSequence {
    return HtmlCompat.fromHtml(getString(id), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Arguments are substituted before HTML parsing, so markup inside an argument is parsed too. For
 * example, "<b>%1$s</b>" with "hi" yields a bold "hi".
 */
fun Context.getFormattedHtmlString(@StringRes id: Int, vararg args: String): CharSequence {
    return HtmlCompat.fromHtml(getString(id, *args), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

val Context.screenHeight: Float
    get() {
        val screenHeight: Int
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On API 30 and later this reads the current window's bounds. Older versions fall back to
        // the deprecated Display.getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenHeight = wm.currentWindowMetrics.bounds.height()
        } else {
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            screenHeight = size.y
        }
        return screenHeight.toFloat()
    }

fun Context.isAppUpdated(): Boolean {
    val firstInstallTime: Long
    val lastUpgradeTime: Long

    try {
        firstInstallTime = applicationContext.packageManager.getPackageInfo(this.packageName, 0).firstInstallTime
        lastUpgradeTime = applicationContext.packageManager.getPackageInfo(this.packageName, 0).lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return false
    }
    // A fresh install has equal install and update times. Any later update changes lastUpdateTime,
    // so the two differ and this returns true. A missing package returns false.
    return firstInstallTime != lastUpgradeTime
}

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

    // True only for Wi-Fi, cellular or Ethernet. No active network, no capabilities, or any other
    // transport gives false.
    when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return true
        else -> return false
    }
}

fun Context.createSnackbar(parentView: View, message: String): Snackbar {
    val snackBar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG)
    snackBar.setTextColor(ContextCompat.getColor(this, R.color.colorSnackBarText)) // text color
    snackBar.setActionTextColor(ContextCompat.getColor(this, R.color.colorSnackBarTextAll)) // action btn text color
    snackBar.setBackgroundTint(ContextCompat.getColor(this, R.color.colorSnackBarBg)) // background color
    return snackBar
}

fun Context.createSnackbarWithAction(
    parentView: View,
    message: String,
    actionText: String,
    action: () -> Unit
): Snackbar {
    // Uses a custom duration of 6000 milliseconds instead of a LENGTH constant.
    val snackBar = Snackbar.make(parentView, message, 6000)

    snackBar.setAction(actionText) { snackActionEvent(action, it) }
    snackBar.setTextColor(ContextCompat.getColor(this, R.color.colorSnackBarText)) // text color
    snackBar.setActionTextColor(ContextCompat.getColor(this, R.color.colorSnackBarTextAll)) // action btn text color
    snackBar.setBackgroundTint(ContextCompat.getColor(this, R.color.colorSnackBarBg)) // background color
    return snackBar
}

/**
 * Invoked on click; runs the caller's action with no arguments.
 */
private fun snackActionEvent(actionEvent: () -> Unit, view: View) {
    actionEvent.invoke()
}
