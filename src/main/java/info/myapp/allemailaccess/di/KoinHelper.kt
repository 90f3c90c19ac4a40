package info.myapp.allemailaccess.di

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

object KoinHelper {
    /** Starts Koin once per process; a later call finds it running and leaves it. */
    fun initKoin(application: Application) {
        if (GlobalContext.getOrNull() != null) return
        startKoin {
            androidContext(application)
            modules(sharedPrefModule, viewModelModule, dataModule, useCaseModule)
        }
    }
}
