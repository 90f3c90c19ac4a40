/*
 * Removes stored purchase and subscription events whose payment tokens were canceled. StatsUtils
 * turns both token lists into order-id collections. Each non-null id is then deleted and reported
 * with its own cancellation analytics event.
 */
package app.stats.sync

import android.content.Context
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.firebase.FirebaseKey

internal suspend fun cleanCanceledPurchases(
    context: Context,
    canceledPurchasesPaymentTokens: List<String?>,
    canceledSubscriptionPaymentTokens: List<String?>,
) {
    val (listIap, listSub) = StatsUtils.extractCanceledPurchasesOrderIdSets(context, canceledPurchasesPaymentTokens, canceledSubscriptionPaymentTokens)

    //Delete all IAP events that are canceled
    for (orderId in listIap) {
        // Null order ids are skipped, so they trigger neither a delete nor an analytics event.
        if (orderId != null) {
            StatsUtils.deleteIapEvent(context, orderId)
            PelririxStats.sendFirebaseEvent(FirebaseKey.IapCancelled.key)
        }
    }

    //Delete all SUB events that are canceled
    for (orderId in listSub) {
        if (orderId != null) {
            StatsUtils.deleteSubEvent(context, orderId)
            PelririxStats.sendFirebaseEvent(FirebaseKey.SubCancelled.key)
        }
    }
}
