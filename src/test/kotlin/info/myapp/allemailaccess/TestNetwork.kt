package info.myapp.allemailaccess

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/** Names Robolectric's default networks (connected mobile data) as a device names them; they come without a type name. */
fun nameNetworks() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    cm.allNetworkInfo.forEach {
        ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
    }
}
