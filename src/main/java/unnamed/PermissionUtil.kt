/*
 * Helpers for checking permissions and processes. hasLocationPermission is true when either fine
 * or coarse location is granted. isMainProcess finds the current pid among the running app
 * processes and compares that process's name with the package name. It returns false when the
 * service or the list is unavailable, or when the pid is not listed.
 */
package unnamed

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {

    fun hasLocationPermission(context: Context): Boolean {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

        return fine == PackageManager.PERMISSION_GRANTED ||
                coarse == PackageManager.PERMISSION_GRANTED
    }

    fun isMainProcess(context: Context): Boolean {
        val pid = android.os.Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val processes = am?.runningAppProcesses ?: return false

        val myProcess = processes.firstOrNull { it.pid == pid }
        return if (myProcess != null) {
            // The default process is named after the package, so a process named "package:remote"
            // gives false.
            context.packageName == myProcess.processName
        } else {
            false
        }
    }
}
