/*
 * InAppRatingController subtype that carries a Throwable as its value.
 */
package com.calldorado.lookup

class MessageDeliveryReport(val throwable: Throwable) : InAppRatingController()
