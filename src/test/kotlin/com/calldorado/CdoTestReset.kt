/*
 * Clears, through reflection, the static "instance" field of each listed singleton class, so the
 * next access builds it again for the current test's Application; the tests call reset in their
 * @Before, before they touch the SDK.
 */
package com.calldorado

/** Each test runs with a new Application: drops the SDK singletons that hold the previous one. */
object CdoTestReset {
    private val singletons = listOf(
        "com.calldorado.CalldoradoApplication" to "instance",
        "com.calldorado.CalldoradoEventsManager" to "instance",
        "com.calldorado.ui.aftercall.reengagement.database.dao.EventDao" to "instance",
        "com.calldorado.util.xml.XMLAttributes" to "instance",
        "unnamed.AfterCallSettings" to "instance",
        "unnamed.ManualSearchHandler" to "instance",
        "com.calldorado.inappupdate.InAppUpdateManager" to "instance",
        "com.calldorado.inappupdate.notification.NotificationManager" to "instance",
        "com.calldorado.inappupdate.notification.WorkerScheduler" to "instance",
    )

    fun reset() {
        // isAccessible lets private fields be written, and set(null, null) only works on static
        // fields; a class or field that cannot be found throws and fails the test's setup.
        singletons.forEach { (className, field) ->
            Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}
