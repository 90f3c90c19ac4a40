/*
 * Typed access to the app's flags and counters in one SharedPreferences file ("MyPreferences").
 * Written as getters and setters, so Kotlin callers may use them as properties or as methods.
 */
package info.myapp.allemailaccess.reminder.sp;

import android.content.SharedPreferences;

/**
 * The caller supplies the SharedPreferences; nothing here opens a file, so these keys live in
 * whichever file is passed.
 */
public class SharedPreferenceHelper {
    /**
     * Keys are stored on the device, so renaming one leaves the old value behind and makes its
     * getter fall back to its default.
     */
    private static final String KEY_APP_ENTER_COUNT = "app_enter_count";
    private static final String KEY_REMINDER_CREATED_COUNT = "reminder_created_count";
    private static final String KEY_TEMPLATE_SCREEN_SHOWN = "template_screen_shown";
    private static final String KEY_LOCATION_REVOKED_DIALOG_SHOWN = "location_permission_revoked_dialog_shown";
    private static final String KEY_NOTIFICATION_REVOKED_DIALOG_SHOWN = "notification_permission_revoked_dialog_shown";

    private final SharedPreferences preferences;

    public SharedPreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A count never written reads as 0.
     */
    public int getAppEnterCount() {
        return preferences.getInt(KEY_APP_ENTER_COUNT, 0);
    }

    /**
     * apply() changes the in-memory value at once and writes to disk in the background, so a
     * getter called right after sees the new count, while a failed disk write is not reported.
     */
    public void setAppEnterCount(int count) {
        preferences.edit().putInt(KEY_APP_ENTER_COUNT, count).apply();
    }

    public int getReminderCreatedCount() {
        return preferences.getInt(KEY_REMINDER_CREATED_COUNT, 0);
    }

    public void setReminderCreatedCount(int count) {
        preferences.edit().putInt(KEY_REMINDER_CREATED_COUNT, count).apply();
    }

    /**
     * Each flag reads false until its setter stores true.
     */
    public boolean getTemplateScreenShown() {
        return preferences.getBoolean(KEY_TEMPLATE_SCREEN_SHOWN, false);
    }

    public void setTemplateScreenShown(boolean shown) {
        preferences.edit().putBoolean(KEY_TEMPLATE_SCREEN_SHOWN, shown).apply();
    }

    public boolean getLocationPermissionRevokedDialogShown() {
        return preferences.getBoolean(KEY_LOCATION_REVOKED_DIALOG_SHOWN, false);
    }

    public void setLocationPermissionRevokedDialogShown(boolean shown) {
        preferences.edit().putBoolean(KEY_LOCATION_REVOKED_DIALOG_SHOWN, shown).apply();
    }

    public boolean getNotificationPermissionRevokedDialogShown() {
        return preferences.getBoolean(KEY_NOTIFICATION_REVOKED_DIALOG_SHOWN, false);
    }

    public void setNotificationPermissionRevokedDialogShown(boolean shown) {
        preferences.edit().putBoolean(KEY_NOTIFICATION_REVOKED_DIALOG_SHOWN, shown).apply();
    }
}
