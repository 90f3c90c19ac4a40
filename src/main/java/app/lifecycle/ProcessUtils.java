/*
 * Holds static paywall settings and a billing observer, and returns the current process name
 * through Application.getProcessName.
 */
package app.lifecycle;

import android.app.Application;

import app.config.AppConfig;

import kotlin.collections.CollectionsKt;

public abstract class ProcessUtils {

    public static AppConfig paywallConfig;

    public static BillingLifecycleObserver paywallHandler;

    static {
        // The list is built and then discarded.
        CollectionsKt.listOf("Paywall");
    }

    public static String currentProcessName() {
        // Application.getProcessName exists only from Android API level 28 onward.
        return Application.getProcessName();
    }
}
