/*
 * Static helpers shared across screens: event and screen name strings, status and navigation bar
 * colors, a device-info text block used in feedback emails, an app version lookup, a permission
 * dialog that leads to the app's settings page, and a country code with fallbacks. buildDeviceInfo
 * calls getAppVersionName and getCountryCode, so a change to how either handles an empty result
 * shows up in that text. No method keeps state between calls.
 */
package info.myapp.allemailaccess.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import info.myapp.allemailaccess.R;

import java.util.Locale;

public class Util {
    /**
     * These names are static but not final, so any code can reassign them and every later reader
     * sees the new value.
     */
    public static String sideNavHomePressed = "side_nav_home_pressed";
    public static String sideNavCalendarPressed = "side_nav_calendar_pressed";
    public static String sideNavEditPressed = "side_nav_edit_pressed";
    public static String sideNavRateUsPressed = "side_nav_rate_us_pressed";
    public static String sideNavTemplatesPressed = "side_nav_templates_pressed";
    public static String sideNavAttachmentsPressed = "side_nav_attachments_pressed";
    public static String sideNavLatestCallPressed = "side_nav_latest_call_pressed";

    public static String calendarOverviewScreen = "Calendar_overview";
    public static String newCalendarEventScreen = "New_calendar_event";
    public static String attachmentOverviewScreen = "Attachment_overview";
    public static String attachmentViewScreen = "Attachment_view";

    /**
     * The status bar color only takes effect when the window draws system bar backgrounds and is
     * not translucent, which is why the flags change before setStatusBarColor.
     */
    public static void applyWindowColors(Activity context) {
        Window window = context.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(context.getResources().getColor(R.color.floating_button_color));
        context.getWindow().setNavigationBarColor(context.getResources().getColor(R.color.app_gray_white));
    }

    /**
     * Produces six labelled lines, such as App Version followed by the version name. The
     * Country/Language line joins the uppercase country code and the default locale's language
     * with a slash, and the country part can be empty.
     */
    public static String buildDeviceInfo(Context context) {
        String appPackageName = context.getPackageName();
        String appVersionName = getAppVersionName(context);
        String phoneModel = Build.MODEL;
        String phoneManufacturer = Build.MANUFACTURER;
        String countryCode = getCountryCode(context);
        String languageCode = Locale.getDefault().getLanguage();
        String androidVersion = Build.VERSION.RELEASE;

        return
                "App Name(package Name): " + appPackageName
                        + "\nApp Version: " + appVersionName
                        + "\nPhone Model: " + phoneModel
                        + "\nPhone manufacturer: " + phoneManufacturer
                        + "\nCountry/Language: " + countryCode + "/" + languageCode
                        + "\nAndroid version: " + androidVersion;
    }

    /**
     * Queries the package name written in the code, not context.getPackageName(). When that
     * package is not found, the error is printed and an empty string is returned.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("info.myapp.allemailaccess", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only codes 200 and 2 pick a message; any other value shows a title with no message. The
     * go-to-settings button opens this app's details page through startActivityForResult with
     * request code 200, so the activity's onActivityResult receives 200.
     */
    public static void showPermissionDialog(Activity activity, int permission) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(R.string.permission_required);

        if (permission == 200) {
            builder.setMessage(R.string.read_contact_and_call_log_permission_message);
        } else if (permission == 2) {
            builder.setMessage(R.string.telephone_permission_message);
        }
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.go_to_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent();
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        int requestCode = 200;
                        activity.startActivityForResult(intent, requestCode);
                    }
                });

        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Tries the SIM country, then the network country, then the configuration locale's country,
     * moving on only while the value is still null or empty. An exception at any step is printed
     * and skipped. For example, a SIM value of "de" is returned as "DE".
     */
    public static String getCountryCode(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (TextUtils.isEmpty(countryCode)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                countryCode = tm.getNetworkCountryIso();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            try {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
        }
        return countryCode;
    }

}
