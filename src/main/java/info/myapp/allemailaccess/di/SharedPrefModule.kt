/*
 * Registers a Koin module with one app-wide SharedPreferences file, opened in private mode, and
 * two helpers built on it. All three are singletons, and each helper gets its preferences through
 * get(), so both helpers share the same preferences instance.
 */
package info.myapp.allemailaccess.di

import android.content.Context
import android.content.SharedPreferences
import info.myapp.allemailaccess.logpoints.LogPointsHelper
import info.myapp.allemailaccess.reminder.sp.SharedPreferenceHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val sharedPrefModule = module {
    defineBeans(this)
}

private fun defineBeans(module: Module) {
    with(module) {
        single<SharedPreferences> {
            provideSharedPreferences(context = androidContext())
        }
        single<LogPointsHelper> {
            provideLogPointsHelper(get())
        }
        single<SharedPreferenceHelper> {
            provideSharedPreferenceHelper(get())
        }
    }
}


private fun provideSharedPreferences(context: Context): SharedPreferences {
    // Going through the application context keeps this process-wide singleton from holding on to
    // whatever shorter-lived context Koin was given.
    return context.applicationContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
}

private fun provideLogPointsHelper(preferences: SharedPreferences) =
    LogPointsHelper(preferences)


private fun provideSharedPreferenceHelper(preferences: SharedPreferences) =
    SharedPreferenceHelper(preferences)
