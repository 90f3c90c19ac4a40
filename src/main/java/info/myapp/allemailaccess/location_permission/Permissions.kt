/*
 * Extension helpers report whether a runtime permission is currently granted to the app by
 * comparing checkSelfPermission's result with PERMISSION_GRANTED.
 */
package info.myapp.allemailaccess.location_permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Activity.hasPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.hasPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
