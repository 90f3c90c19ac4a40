package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat

object WicAvailability {
    /** The caller-id overlay can run: it may draw over other apps and read the phone state. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean = Settings.canDrawOverlays(context) &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}
