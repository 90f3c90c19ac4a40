/*
 * Relays the stages of a manual number search to one registered listener and, when bypass is
 * enabled, opens CallerIdActivity with the searched number afterwards. A single shared instance
 * holds the listener, the number and the bypass flag. setSearchNumber must therefore be called
 * before a result arrives for the activity to receive that number.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.ui.aftercall.CallerIdActivity;

public class ManualSearchHandler {

    private static final String logTag = "ets";
    private static volatile ManualSearchHandler instance;
    private CDOSearchProcessListener listener;
    private Context context;
    private String searchNumber;
    private boolean bypassEnabled = true;
    private Configs configs;

    private ManualSearchHandler(Context context) {
        this.context = context;
        configs = CalldoradoApplication.getInstance(context).getConfigs();
    }

    /**
     * The context passed to the first call is kept for the life of the shared instance, and later
     * calls ignore their argument.
     */
    public static ManualSearchHandler getInstance(Context context) {
        if (instance == null) {

            synchronized (ManualSearchHandler.class) {

                if (instance == null) {
                    instance = new ManualSearchHandler(context);
                }

            }
        }
        return instance;
    }

    private void launchCallerIdActivity() {
        ALog.INSTANCE.i(logTag, "Starting activity after manual search");
        Intent intent = new Intent(context, CallerIdActivity.class);
        // The extras mark the launch as coming from a manual search and carry the number, which is
        // null if setSearchNumber was never called.
        intent.putExtra("from", "SearchManager");
        intent.putExtra("manualSearch", true);
        intent.putExtra("searchNumber", searchNumber);
        intent.putExtra("triggerAcFromHost", true);
        intent.setFlags(343932932);

        // The activity is started only when this chained lookup returns 0. Any other value just
        // logs and skips the launch.
        if (CalldoradoApplication.getInstance(context.getApplicationContext())
                .getPhoneStateData().getPhoneState() == 0) {
            try {

                ALog.INSTANCE.d(logTag, "Starting calleridactivity");
                context.startActivity(intent);
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        } else {
            ALog.INSTANCE.d(logTag, "Skipping start of activity");
        }
    }

    public void onSearchStarted() {
        if (listener != null) {
            listener.onSearchStarted();
        }
    }


    public void setSearchProcessListener(CDOSearchProcessListener listener) {
        this.listener = listener;
    }

    public void onSearchFailed(String message) {
        if (listener != null) {
            listener.onSearchFailed(message);
            // The activity is launched only on the exact message ERROR_SERVER_NO_RESULT, and only
            // while a listener is set. message must be non-null in that case because equals is
            // called on it.
            if (message.equals("ERROR_SERVER_NO_RESULT") && bypassEnabled) {
                launchCallerIdActivity();
            }
        }
        ALog.INSTANCE.e(logTag, "onSearchFailed - bypassing set to false " + message);

    }

    public void onSearchSuccess(boolean success) {
        if (listener != null) {
            listener.onSearchSuccess(success);

            // Unlike a failure, any success result launches the activity when bypass is enabled,
            // whether success is true or false, but again only if a listener is registered.
            if (bypassEnabled) {
                launchCallerIdActivity();
            }
        }
        ALog.INSTANCE.d(logTag, "onSearchSuccess - bypassing set to false");
    }

    public void setSearchNumber(String searchNumber) {
        this.searchNumber = searchNumber;

    }

    public void setBypassEnabled(boolean enabled) {
        bypassEnabled = enabled;
    }

}
