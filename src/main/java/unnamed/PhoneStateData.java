/*
 * Holds the state of the current and previous phone call and mirrors each value into private
 * preferences named PhoneState, so a new instance resumes from the last saved values. Every setter
 * updates its field, writes it synchronously through saveValue and then informs the single state
 * listener. setPhoneState also notifies the registered observers when the state actually changes.
 * toString and fromString form a text round trip, and a pending ready callback fires once a
 * non-empty phone number is known.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.Calldorado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneStateData {
    private static final String logTag = "hgd";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    private boolean incomingCall;
    private List<PhoneStateObserver> observers = new ArrayList<>();
    private int phoneState;
    private String phoneNumber;
    private boolean callCompleted;
    private boolean blocked;
    private long currentCallLength;
    private long timeWhenCallWasInitiated;
    private long timeWhenPreviousCallWasInitiated;
    private boolean mutePressed = false;

    private long timeAtHangup;
    private String formattedNumber;
    private long phoneStateTime = 0;

    private boolean ready;

    /**
     * At most one ready callback waits at a time, and a later whenPhoneReady replaces it.
     */
    private Calldorado.OnPhoneReadyCallback readyCallback;

    private PhoneStateCallback stateListener;
    private SharedPreferences prefs;

    public PhoneStateData(Context context) {
        ALog.INSTANCE.d(logTag, "new Phone state ... reading from shared preferences first ...");
        prefs = context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);

        incomingCall = prefs.getBoolean("mIsIncoming", false);
        // blocked is written as false before being read, so it is always false after construction.
        prefs.edit().putBoolean("blocked", false).apply();
        blocked = prefs.getBoolean("blocked", false);
        phoneState = prefs.getInt("mPhoneState", 0);
        phoneNumber = prefs.getString("phoneNumber", "");
        // When never saved, the formatted number falls back to the stored phone number, and the
        // previous start time falls back to the current one.
        formattedNumber = prefs.getString("formattedNumber", phoneNumber);
        callCompleted = prefs.getBoolean("mIsTheLastCallSuccessful", false);
        currentCallLength = prefs.getLong("mLastCallLength", 0);
        timeWhenCallWasInitiated = prefs.getLong("mTimeWhenCallWasInitiated", 0);
        timeWhenPreviousCallWasInitiated = prefs.getLong("mPreviousTimeWhenCallWasInitiated",
                timeWhenCallWasInitiated);
        mutePressed = prefs.getBoolean("isMutePressed", mutePressed);
        timeAtHangup = prefs.getLong("timeAtHangup", timeAtHangup);
        phoneStateTime = prefs.getLong("phoneStateTime", phoneStateTime);
    }

    private void notifyChanged() {
        if (stateListener != null) {
            stateListener.onPhoneStateDataChanged(this);
        }
    }

    /**
     * Parses the output of {@link #toString()} back into a new instance.
     */
    public static PhoneStateData fromString(String fromString, Context cx) {
        // The new instance starts from the stored preferences, and each setter below writes back,
        // so parsing overwrites the saved values. If any step throws, the remaining fields keep
        // their stored values.
        PhoneStateData pd = new PhoneStateData(cx);

        ALog.INSTANCE.d(logTag, " Before: " + fromString);
        try {
            // Offset 14 keeps the opening brace, so part 0 is the sdf entry; the closing brace is
            // dropped and the parts split on comma-space. Each substring offset is the length of
            // that part's label, e.g. 13 for incomingCall= and 21 for currentCallCompleted=.
            // Quoted values also lose their trailing quote. Parts 0, 5 and 8 (sdf, blocked,
            // previous start time) are skipped.
            String[] stringParts = fromString.substring(14, fromString.length() - 1).split(", ");

            pd.setIncomingCall(stringParts[1].substring(13).equals("true"));

            // An unrecognised state name leaves -1, the inverse of toString printing unknown.
            int phoneState = -1;
            if (stringParts[2].substring(11).equals("offhook")) {
                phoneState = 2;
            } else if (stringParts[2].substring(11).equals("ringing")) {
                phoneState = 1;
            } else if (stringParts[2].substring(11).equals("idle")) {
                phoneState = 0;
            }
            pd.setPhoneState(phoneState);
            pd.setPhoneNumber(stringParts[3].substring(13, stringParts[3].length() - 1));
            pd.setCallCompleted(stringParts[4].substring(21).equals("true"));

            // toString prints the length in seconds while setCurrentCallLength expects
            // milliseconds, hence the multiplication: 42 becomes 42000 and is stored again as 42.
            pd.setCurrentCallLength(Long.valueOf(stringParts[6].substring(18)) * 1000);

            // Going through the setter also shifts the start time loaded from preferences into the
            // previous-start slot.
            pd.setTimeWhenCallWasInitiated(Long.valueOf(stringParts[7].substring(25)));

            pd.setMutePressed(stringParts[9].substring(14).equals("true"));
            pd.setTimeAtHangup(Long.valueOf(stringParts[10].substring(13)));
            pd.setFormattedNumber(stringParts[11].substring(17, stringParts[11].length() - 1));

        } catch (Exception e) {
            ALog.INSTANCE.d(logTag, "fromString: " + e);
        }
        ALog.INSTANCE.d(logTag, " After: " + pd.toString());

        return pd;
    }

    private void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only Integer, String, Boolean, Long and Float are written; other types are skipped,
        // though commit still runs. commit writes synchronously and blocks the calling thread.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);

        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);

        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
    }

    public long getTimeAtHangup() {
        return timeAtHangup;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public void setMutePressed(boolean p) {
        mutePressed = p;
        saveValue("isMutePressed", p);
        notifyChanged();
    }

    public synchronized boolean isCallCompleted() {
        return callCompleted;
    }

    public boolean isReady() {
        return ready;
    }

    public long getCurrentCallLength() {
        ALog.INSTANCE.d(logTag, "getCurrentCallLength: " + currentCallLength);
        return currentCallLength;
    }

    public void setPhoneState(int phoneState) {
        // The state is saved on every call, but the timestamp and observers change only on a real
        // transition. Setting 1 twice notifies once, while 1 then 2 records the time and notifies
        // with 2.
        saveValue("mPhoneState", phoneState);
        if (this.phoneState != phoneState) {
            phoneStateTime = System.currentTimeMillis();
            saveValue("phoneStateTime", phoneStateTime);
            this.phoneState = phoneState;


            for (PhoneStateObserver observer : observers) {
                ALog.INSTANCE.d(logTag, "setPhoneState: notify");
                observer.onPhoneStateChanged(phoneState);
            }
        }
        notifyChanged();
    }

    public void setCurrentCallLength(long currentCallLength) {
        // Takes milliseconds and keeps whole seconds: 65500 becomes 65, and anything under 1000,
        // including negatives, becomes 0.
        long currentCallLengthSeconds = currentCallLength >= 1000 ? currentCallLength / 1000 : 0;
        ALog.INSTANCE.d(logTag, "setCurrentCallLength: " + currentCallLength + ", in seconds " + currentCallLengthSeconds);
        this.currentCallLength = currentCallLengthSeconds;
        saveValue("mLastCallLength", currentCallLengthSeconds);
        notifyChanged();
    }

    public void whenPhoneReady(Calldorado.OnPhoneReadyCallback onPhoneReady) {
        // With a number already known, the callback runs immediately and nothing is kept;
        // otherwise it waits for setPhoneNumber.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            onPhoneReady.a(phoneNumber);
            readyCallback = null;
        } else {
            readyCallback = onPhoneReady;
        }
        notifyChanged();
    }

    public void addObserver(PhoneStateObserver observer) {
        // A new observer first receives the current state and is then registered for later
        // changes.
        observer.onPhoneStateChanged(phoneState);
        observers.add(observer);
    }

    public void setStateListener(PhoneStateCallback listener) {
        stateListener = listener;
        notifyChanged();
    }

    public void setFormattedNumber(String fNumber) {
        ALog.INSTANCE.d(logTag, "setFormattedNumber()     fNumber = " + fNumber);
        if (TextUtils.isEmpty(fNumber)) fNumber = "";
        formattedNumber = fNumber;
        saveValue("formattedNumber", fNumber);
        notifyChanged();
    }

    public synchronized void setCallCompleted(boolean callCompleted) {
        this.callCompleted = callCompleted;
        saveValue("mIsTheLastCallSuccessful", callCompleted);
        notifyChanged();
    }

    public long getPhoneStateTime() {
        return phoneStateTime;
    }

    public boolean isIncomingCall() {
        return incomingCall;
    }

    public long getTimeWhenCallWasInitiated() {
        return timeWhenCallWasInitiated;
    }

    public boolean isMutePressed() {
        return mutePressed;
    }

    public String getPhoneNumber() {
        // Reads the saved value rather than the field. setPhoneNumber commits synchronously, so
        // both hold the same trimmed number.
        return prefs.getString("phoneNumber", "");
    }

    @Override
    public String toString() {
        // fromString depends on this exact label order and spelling, so any change to a label or
        // separator here must be matched there.
        return "PhoneStateData{" +
                "sdf=" + dateFormat +
                ", incomingCall=" + incomingCall +
                ", phoneState=" + (phoneState == 2 ? "offhook" : phoneState == 1 ? "ringing"
                : phoneState == 0 ? "idle" : "unknown") +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", currentCallCompleted=" + callCompleted +
                ", blocked=" + blocked +
                ", currentCallLength=" + currentCallLength +
                ", timeWhenCallWasInitiated=" + timeWhenCallWasInitiated +
                ", timeWhenPreviousCallWasInitiated=" + timeWhenPreviousCallWasInitiated +
                ", isMutePressed=" + mutePressed +
                ", timeAtHangup=" + timeAtHangup +
                ", formattedNumber='" + formattedNumber + '\'' +
                ", phoneStateSharedPreference=" + prefs +
                '}';
    }

    public void setTimeWhenCallWasInitiated(long mTimeWhenCallWasInitiated) {
        ALog.INSTANCE.d(logTag, "setTimeWhenCallWasInitiated()    mTimeWhenCallWasInitiated = " + mTimeWhenCallWasInitiated);
        // The old start time becomes the previous one before the new one is stored, so two calls
        // with 100 then 200 leave previous 100 and current 200.
        this.timeWhenPreviousCallWasInitiated = this.timeWhenCallWasInitiated;
        this.timeWhenCallWasInitiated = mTimeWhenCallWasInitiated;
        saveValue("mTimeWhenCallWasInitiated", mTimeWhenCallWasInitiated);
        saveValue("mPreviousTimeWhenCallWasInitiated", timeWhenPreviousCallWasInitiated);

        notifyChanged();
    }

    public void setReady(boolean b) {
        // ready is kept only in memory and is not saved.
        ready = b;
        notifyChanged();
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setTimeAtHangup(long timeAtHangup) {
        this.timeAtHangup = timeAtHangup;
        saveValue("timeAtHangup", timeAtHangup);
        // Setting the hangup time drops all observers, so they must register again through
        // addObserver for the next call.
        observers.clear();
        notifyChanged();
    }

    public void setPhoneNumber(String number) {
        ALog.INSTANCE.d(logTag, "setPhoneNumber()    number = " + number);
        // Null becomes empty and whitespace is trimmed. A pending ready callback fires once, only
        // for a non-empty number, and before the value is saved.
        if (number == null) number = "";
        phoneNumber = number.trim();


        if (readyCallback != null && !phoneNumber.isEmpty()) {
            readyCallback.a(phoneNumber);
            readyCallback = null;
        }
        saveValue("phoneNumber", phoneNumber);
        notifyChanged();
    }

    public void setIncomingCall(boolean incomingCall) {
        ALog.INSTANCE.d(logTag, "setIncomingCall()     mIsIncoming = " + incomingCall);

        this.incomingCall = incomingCall;
        saveValue("mIsIncoming", incomingCall);
        notifyChanged();

    }

    public interface PhoneStateObserver {
        public void onPhoneStateChanged(int newState);
    }

    public interface PhoneStateCallback {
        void onPhoneStateDataChanged(PhoneStateData phoneStateData);
    }
}
