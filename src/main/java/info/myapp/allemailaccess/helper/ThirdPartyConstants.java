/*
 * Shared string keys for consent status, re-opt-in timing, drop-out tracking and intent or bundle
 * extras, plus a four-space indent and a set of third-party providers; every field is static
 * final, so code that writes and reads a value must use the same constant.
 */
package info.myapp.allemailaccess.helper;

public class ThirdPartyConstants {
    public static final String STATUS_CONSENT_PP_GRANTED = "status_consent_pp_granted";
    public static final String STATUS_CONSENT_EULA_GRANTED = "status_consent_eula_granted";
    public static final String REOPTIN_DAYS = "reoptin_days";
    public static final String REOPTIN_HOURS_INTERVAL = "reoptin_hours_interval";
    public static final String DROP_OUT_SOURCE = "drop_out_source";
    public static final String DROP_OUT_STEP = "drop_out_step";
    public static final String EXTRA_THIRD_PARTY_LIST = "EXTRA_THIRD_PARTY_LIST";
    public static final String BUNDLE_EXTRA_PARCELABLE = "THIRD_PARTY_LIST_BUNDLE";
    public static final String INDENT = "    ";

    /**
     * Declaration order sets each constant's ordinal, so reordering or inserting entries changes
     * ordinal() results.
     */
    public enum Providers {
        OPEN_SIGNAL,
        CUEBIQ,
        OBRAZO,
        TUTELA,
        P3,
        M2,
        TENJIN,
        OUTLOGIC,
        OOKLA
    }
}
