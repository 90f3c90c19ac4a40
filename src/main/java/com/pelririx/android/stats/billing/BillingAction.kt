/*
 * The kind of purchase a billing event reports.
 */
package com.pelririx.android.stats.billing

sealed class BillingAction {
    object Purchase : BillingAction()
    object Subscription : BillingAction()
}
