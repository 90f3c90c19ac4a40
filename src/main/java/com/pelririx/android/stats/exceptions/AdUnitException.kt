/*
 * Raised for a missing ad unit id.
 */
package com.pelririx.android.stats.exceptions

class AdUnitException(message: String) : RuntimeException(message)
