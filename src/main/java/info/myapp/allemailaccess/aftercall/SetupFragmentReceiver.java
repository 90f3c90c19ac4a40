/*
 * Broadcast receiver that acts only on the com.calldorado.android.intent.SEARCH and
 * android.intent.action.PHONE_STATE actions. It starts the billing connection when the application
 * and its wrapper both exist, passes a new AftercallView to Calldorado.k, and records the latest
 * call state.
 */
package info.myapp.allemailaccess.aftercall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.calldorado.Calldorado;

import info.myapp.allemailaccess.AllEmailAccessApplication;

public class SetupFragmentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null &&
                (intent.getAction().equals("com.calldorado.android.intent.SEARCH") ||
                 intent.getAction().equals("android.intent.action.PHONE_STATE"))) {

                AllEmailAccessApplication app = AllEmailAccessApplication.Companion.getInstance();
                if (app != null) {
                var wrapper = app.getBillingClientWrapper();
                if (wrapper != null)
                    wrapper.startConnection();
                }

                Calldorado.k(context, new AftercallView(context));
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                String newState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                String lastState = prefs.getString("LastPhoneState", "");
                // The state is written only when it differs from the stored one, which defaults to
                // the empty string; for example, stored RINGING and new IDLE writes IDLE. A null
                // state is written too, and putString with null removes the key.
                if (newState == null || !newState.equals(lastState)) {
                prefs.edit().putString("LastPhoneState", newState).apply();
            }
        }
    }
}
