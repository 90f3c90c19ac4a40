package unnamed

import android.content.Context
import com.calldorado.util.crypt.CalldoradoPreferences

object SecurePreferencesCheck {
    /** True while settings of the former secure store are left to move. */
    @JvmStatic
    fun isNeeded(context: Context): Boolean = CalldoradoPreferences.preferencesExist(context, "cdo_prefs_secure") &&
        context.getSharedPreferences("cdo_prefs_secure", Context.MODE_PRIVATE).all.isNotEmpty()
}
