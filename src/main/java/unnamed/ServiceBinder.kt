package unnamed

import android.app.Service
import android.os.Binder

/** The binder a bound service hands out, through which the client reaches the service itself. */
class ServiceBinder(private val service: Service) : Binder() {
    fun getService(): Service = service
}
