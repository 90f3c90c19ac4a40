// Stand-in for the in-app update module's reminder notification (not in this repository): it remembers the context
// it is initialised with and has no notification of its own to cancel.
package com.calldorado.inappupdate.notification

import android.content.Context

class NotificationManager private constructor(private val context: Context) {

    fun cancelUpdateNotification() {}

    companion object {
        @Volatile
        private var instance: NotificationManager? = null

        fun initialize(context: Context) {
            if (instance == null) instance = NotificationManager(context.applicationContext)
        }

        fun getInstance(): NotificationManager = instance ?: throw IllegalStateException("NotificationManager not initialized")
    }
}
