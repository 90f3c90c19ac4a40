package com.calldorado.lookup

/** The result of a lookup operation; its subtypes carry the values (FontColorConstant) or the failure (MessageDeliveryReport). */
open class InAppRatingController
