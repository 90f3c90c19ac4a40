package info.myapp.allemailaccess.location_permission

import android.content.Context

/** Function form of Context.hasPermission (the same JVM signature, hence its own file). */
fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)
