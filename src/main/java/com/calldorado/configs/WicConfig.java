/*
 * Holds WIC window and SMS-related settings in memory and mirrors each one to the private prefs
 * file "cdo_pref_wic". The constructor points prefs at that file and then calls loadSettings,
 * which fills every field from a stored key or falls back to a default. Each setter updates its
 * field and persists it through saveValue, which passes the write to BaseConfig.putValue with
 * apply(). setSearch forwards a search to CommunicationConfig and raises an in-memory pending flag
 * that consumeSearchPending clears; that flag is never stored, so a new instance starts without
 * it.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.search.Search;

import unnamed.WicAvailability;

public class WicConfig extends BaseConfig {

    private static final String TAG = "hiq";

    /**
     * Field initializers run right after super() returns, so the defaults declared further down
     * (windowLocation -1, firstTimeWic true and so on) are already in place when loadSettings uses
     * them as fallbacks. prefs must be assigned before loadSettings, because BaseConfig leaves it
     * null.
     */
    public WicConfig(Context context) {
        super(context);
        prefs = context.getSharedPreferences("cdo_pref_wic", Context.MODE_PRIVATE);
        loadSettings();
    }

    private int displayTime = 30;

    /**
     * Like the other setters here, this updates the field first and then writes with apply(). The
     * new value is visible to later reads in this process at once, but it reaches disk
     * asynchronously.
     */
    public void setTooltipCount(int tooltipCount) {
        this.tooltipCount = tooltipCount;
        saveValue("currentTooltipCount", this.tooltipCount, true, false);
    }

    public void setWicType(String wicType) {
        this.wicType = wicType;
        saveValue("wicType", this.wicType, true, false);
    }

    public void setPermissionDeniedBefore(boolean permissionDeniedBefore) {
        this.permissionDeniedBefore = permissionDeniedBefore;
        saveValue("cfgWicPermissionDeniedBefore", this.permissionDeniedBefore, true, false);
    }

    /**
     * -1 is what getWindowLocation returns until a location has been saved under
     * cfgWindowLastWICLocation.
     */
    private int windowLocation = -1;

    public int getWindowLocation() {
        return windowLocation;
    }

    /**
     * Writes two keys: the locked-screen position, and cfgWindowLastLocationSetFromWIC set to
     * true. loadSettings reads that flag into locationSetFromWic.
     */
    public void setLockedScreenLocation(int position) {
        ALog.INSTANCE.d(TAG, "saving position   position = " + position);
        lockedScreenLocation = position;
        locationSetFromWic = true;
        saveValue("cfgWindowLastWICLocationOnLockedScreen", position, true, false);
        saveValue("cfgWindowLastLocationSetFromWIC", true, true, false);

    }

    public void setLastSmsMessageSent(String lastSmsMessageSent) {
        this.lastSmsMessageSent = lastSmsMessageSent;
        saveValue("lastSmsMessageSent", this.lastSmsMessageSent, true, false);
    }

    public void setNotAskPermissionAgain(boolean notAskPermissionAgain) {
        this.notAskPermissionAgain = notAskPermissionAgain;
        saveValue("cfgNotAskWicPermissionAgain", this.notAskPermissionAgain, true, false);
    }

    @Override
    public void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {

    }

    public String getLastSmsMessageSent() {
        return lastSmsMessageSent;
    }

    public void setWillWaitForSms(int willWaitForSms) {
        this.willWaitForSms = willWaitForSms;
        saveValue("willWaitForSms", this.willWaitForSms, true, false);
    }

    public void setWicMinimized(boolean wicMinimized) {
        this.wicMinimized = wicMinimized;
        saveValue("wicMinimized", this.wicMinimized, true, false);
    }

    public boolean getFirstTimeWic() {
        return firstTimeWic;
    }

    public void setSmsPermissionStatus(int smsPermissionStatus) {
        this.smsPermissionStatus = smsPermissionStatus;
        saveValue("smsPermissionStatus", this.smsPermissionStatus, true, false);
    }

    /**
     * This setter shares its key with the flag that setWindowLocation and setLockedScreenLocation
     * write. Calling it with false clears what either of those set.
     */
    public void setLocationSetFromWic(boolean locationSetFromWic) {
        this.locationSetFromWic = locationSetFromWic;
        saveValue("cfgWindowLastLocationSetFromWIC", this.locationSetFromWic, true, false);
    }

    private String wicType = "";
    private boolean wicMinimized = false;

    private int tooltipCount;
    private int animationCounter;

    private boolean acAfterSearchFromWic = false;
    private int lockedScreenLocation = 0;
    private int savedPosition = -1;
    private float savedRatio = -1;
    private String lastValue;

    private boolean locationSetFromWic = false;
    private boolean firstTimeWic = true;
    private int displayCount = 1;
    private boolean notAskPermissionAgain = false;
    private boolean permissionDeniedBefore = false;

    private final Object syncLock = new Object();
    private int smsPermissionStatus = -1;
    private String lastSmsMessageSent = "";
    private int willWaitForSms = 0;
    private boolean searchPending;

    public void setAnimationCounter(int animationCounter) {
        this.animationCounter = animationCounter;
        saveValue("startAnimationCounter", this.animationCounter, true, false);
    }

    public void setFirstTimeWic(boolean firstTimeWic) {
        this.firstTimeWic = firstTimeWic;

        saveValue("firstTimeWic", this.firstTimeWic, true, false);
    }

    public boolean getWicMinimized() {
        return wicMinimized;
    }

    public String getWicType() {
        return wicType;
    }

    public int getAnimationCounter() {
        return animationCounter;
    }

    public boolean getAcAfterSearchFromWic() {
        return acAfterSearchFromWic;
    }

    public void setAcAfterSearchFromWic(boolean acAfterSearchFromWic) {
        this.acAfterSearchFromWic = acAfterSearchFromWic;
        saveValue("acAfterSearchFromWic", this.acAfterSearchFromWic, true, false);
    }

    public int getTooltipCount() {
        return tooltipCount;
    }

    /**
     * A new CommunicationConfig is built from the stored context on every call, and it receives
     * the search itself. This class keeps only the searchPending marker.
     */
    public void setSearch(Search searchFromWic, String from) {
        ALog.INSTANCE
                .d(TAG, "setSearch: from=" + from + ", searchFromWic=" + searchFromWic);
        searchPending = true;
        new CommunicationConfig(context).setSearch(searchFromWic, from);
    }

    /**
     * Test-and-clear: the method returns true once per setSearch, then false until the next
     * setSearch. For example: setSearch, then consume gives true, then consume gives false.
     */
    public boolean consumeSearchPending() {
        if (searchPending) {
            searchPending = false;
            return true;
        }
        return false;
    }

    public void setLastValue(String value) {
        lastValue = value;
        saveValue("lastValue", lastValue, true, false);
    }

    /**
     * Save key and value to a SharedPref
     * Uses apply() when callBackNeeded is true, otherwise commit()
     *
     * @param key              key of the pref
     * @param value            value of the pref
     * @param useSharedPrefs   determines which SharedPrefs file to write to
     *
     */
    void saveValue(String key, Object value, boolean callBackNeeded, boolean useSharedPrefs) {
        // useSharedPrefs true selects BaseConfig's shared "cdo_prefs_unsec" file. Every caller in
        // this class passes false, so all values here land in "cdo_pref_wic".
        putValue(key, value, callBackNeeded, useSharedPrefs ? unsecPrefs : prefs);
    }


    public boolean getNotAskPermissionAgain() {
        return notAskPermissionAgain;
    }

    /**
     * Delegates entirely to WicAvailability.isAvailable, using the context passed in rather than
     * the stored one.
     */
    public boolean isWicAvailable(Context context) {
        if (WicAvailability.isAvailable(context)
        ) {
            return true;
        }
        return false;
    }

    public String getLastValue() {
        return lastValue;
    }

    /**
     * Some keys fall back to the field's current value and others to a literal. When this is
     * called from the constructor, both kinds give the declared defaults. For example, an empty
     * file yields windowLocation -1, firstTimeWic true, displayTime 30 and smsPermissionStatus -1.
     */
    void loadSettings() {
        windowLocation = prefs.getInt("cfgWindowLastWICLocation", windowLocation);
        lockedScreenLocation = prefs.getInt("cfgWindowLastWICLocationOnLockedScreen", lockedScreenLocation);
        locationSetFromWic = prefs.getBoolean("cfgWindowLastLocationSetFromWIC", false);
        firstTimeWic = prefs.getBoolean("firstTimeWic", firstTimeWic);
        permissionDeniedBefore = prefs.getBoolean("cfgWicPermissionDeniedBefore", false);
        notAskPermissionAgain = prefs.getBoolean("cfgNotAskWicPermissionAgain", false);
        wicMinimized = prefs.getBoolean("wicMinimized", false);
        wicType = prefs.getString("wicType", "");
        displayTime = prefs.getInt("wicDisplayTime", displayTime);
        acAfterSearchFromWic = prefs.getBoolean("acAfterSearchFromWic", acAfterSearchFromWic);
        animationCounter = prefs.getInt("startAnimationCounter", 0);

        tooltipCount = prefs.getInt("currentTooltipCount", 0);

        smsPermissionStatus = prefs.getInt("smsPermissionStatus", smsPermissionStatus);
        lastSmsMessageSent = prefs.getString("lastSmsMessageSent", lastSmsMessageSent);
        lastValue = prefs.getString("lastValue", lastValue);
        willWaitForSms = prefs.getInt("willWaitForSms", 0);
    }

    public boolean getPermissionDeniedBefore() {
        return permissionDeniedBefore;
    }

    /**
     * Persists the location and also sets cfgWindowLastLocationSetFromWIC to true.
     * setLockedScreenLocation writes the same pair for the locked-screen position.
     */
    public void setWindowLocation(int windowLocation) {
        this.windowLocation = windowLocation;
        this.locationSetFromWic = true;
        saveValue("cfgWindowLastWICLocation", windowLocation, true, false);
        saveValue("cfgWindowLastLocationSetFromWIC", true, true, false);

    }

    public boolean getLocationSetFromWic() {
        return locationSetFromWic;
    }

    public int getWillWaitForSms() {
        return willWaitForSms;
    }
}
