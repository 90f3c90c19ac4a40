/*
 * The events the SDK records. The enum name is the analytics event name; printableName, its lower
 * case form, is the name stored and sent to the stats server.
 */
package com.pelririx.android.stats.events

import java.util.Locale

enum class InternalEventKey {
    AD_CLICKED,
    AD_VIEWED,
    AD_PURCHASE,
    AD_PURCHASE_ERROR,
    AD_SUBSCRIPTION,
    AD_SUBSCRIPTION_ERROR,
    AV_STATS_CONVERSION,
    IAS_PAYWALL_SHOWN,
    IAS_PAYWALL_NO_SUBSCRIBE,
    PURCHASE_CURRENT,
    PURCHASE_UPDATE,
    FIRST_APP_OPEN,
    FIRST_HOME_SCREEN,
    APP_SESSION,
    APP_SESSION_DURATION,
    FIRST_APP_SESSION_DURATION,
    APP_DAU,
    APP_DAU_DAY_1,
    APP_DAU_DAY_2_TO_7,
    APP_DAU_DAY_8_TO_14,
    APP_DAU_DAY_15_TO_30,
    PERMISSION_LOCATION_GRANTED,
    PERMISSION_CAMERA_GRANTED,
    PERMISSION_MICROPHONE_GRANTED,
    PERMISSION_CONTACTS_GRANTED,
    PERMISSION_PHONE_GRANTED,
    PERMISSION_STORAGE_GRANTED,
    PERMISSION_NOTIFICATION_GRANTED,
    PERMISSION_SMS_GRANTED,
    PERMISSION_CALLLOG_GRANTED,
    PERMISSION_OVERLAY_GRANTED;

    val printableName: String
        get() = name.lowercase(Locale.ROOT)
}
