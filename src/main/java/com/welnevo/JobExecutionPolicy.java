/*
 * Lists the decisions a scheduler can reach for a job: run now, run now with no delay, run later,
 * wait for triggers, schedule, do nothing, or skip because consent is missing.
 */
package com.welnevo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JobExecutionPolicy {
    /** Job should be executed immediately */
    EXECUTE_IMMEDIATELY,

    /** Job should be executed immediately, ignoring delay. */
    EXECUTE_IMMEDIATELY_IGNORE_DELAY,

    /** Job should be executed later */
    EXECUTE_LATER,

    /** Job is waiting for triggers */
    WAITING_FOR_TRIGGERS,

    /** Job should be scheduled */
    SCHEDULE,

    /** Job should not be scheduled or executed. */
    DO_NOTHING,

    /**
     * Job should not be scheduled as consent has not been given
     */
    DO_NOT_HAVE_CONSENT;

    /**
     * Kotlin-style entries list built from values(), so it keeps the declaration order of the
     * constants above.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
