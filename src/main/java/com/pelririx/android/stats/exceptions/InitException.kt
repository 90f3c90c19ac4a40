/*
 * Thrown when the SDK is used before initialise(), or when its acid or apid is missing.
 */
package com.pelririx.android.stats.exceptions

class InitException(message: String) : RuntimeException(message)
