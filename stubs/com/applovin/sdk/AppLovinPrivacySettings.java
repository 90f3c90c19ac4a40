// Stand-in for AppLovin's privacy settings: the do-not-sell and consent choices, kept in preferences.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the choices in private "applovin_privacy_settings" preferences, written with apply.
 * isDoNotSellSet turns true once either value is stored.
 */
public final class AppLovinPrivacySettings {
    private static final String PREFS = "applovin_privacy_settings";
    private static final String DO_NOT_SELL = "do_not_sell";
    private static final String HAS_USER_CONSENT = "has_user_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDoNotSellSet(Context context) {
        return prefs(context).contains(DO_NOT_SELL);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        prefs(context).edit().putBoolean(DO_NOT_SELL, doNotSell).apply();
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        prefs(context).edit().putBoolean(HAS_USER_CONSENT, hasUserConsent).apply();
    }
}
