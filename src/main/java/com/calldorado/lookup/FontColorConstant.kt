/*
 * InAppRatingController subtype that carries two integer values.
 */
package com.calldorado.lookup

class FontColorConstant(val failSentRetryCounter: Int, val multimediaIdentifier: Int) :
    InAppRatingController()
