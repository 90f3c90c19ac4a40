/*
 * An uncaught-exception handler that splits crashes into two paths. A NullPointerException whose
 * message starts with the ParcelableException.getCause text is swallowed: the handler stops
 * ObraZo tracking through ThirdParties, logs an analytics event carrying the stack trace and
 * device details, and returns without ending the process. Every other throwable is recorded to
 * Crashlytics and the process is killed.
 */
package info.myapp.allemailaccess.utilities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import info.myapp.allemailaccess.helper.ThirdParties;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TelephoneManagerExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public TelephoneManagerExceptionHandler(Context context) {
        this.context = context;
    }

    /**
     * Recording comes before the kill because nothing after killProcess on the process's own pid
     * can be relied on to run. System.exit follows as a second way to end the process if it is
     * still alive.
     */
    private void initiateBugReport(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A null message or a different prefix sends the throwable to the crash branch.
        if (throwable instanceof java.lang.NullPointerException
                && throwable.getMessage() != null
                && throwable
                .getMessage()
                .startsWith("Attempt to invoke virtual method 'java.lang.Throwable android.os.ParcelableException.getCause()'")) {
            // Any failure while stopping tracking is printed and does not prevent the report from
            // being logged.
            try {
                ThirdParties.INSTANCE.stopObraZoTracking(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String exceptionAsString = String.valueOf(stringWriter);
            String brand = Build.BRAND;
            String device = Build.DEVICE;
            String model = Build.MODEL;
            String id = Build.ID;
            String product = Build.PRODUCT;
            int version = Build.VERSION.SDK_INT;

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("type","NullPointerException");
            // The report is a single string: the full stack trace, then brand, device, model,
            // build id, product and API level, each on its own line.
            params.putString("report","************ EXCEPTION ************\n\n"
                    +exceptionAsString+"\n"
                    +"************ DEVICE INFORMATION ***********\n"
                    +"Brand: "+brand+"\n"
                    +"Device: "+device+"\n"
                    +"Model: "+model+"\n"
                    +"Id: "+id+"\n"
                    +"Product: "+product+"\n"
                    +"API level: "+version+"\n");
            firebaseAnalytics.logEvent("custom_exception", params);
        } else {
            initiateBugReport(throwable);
        }
    }

}
