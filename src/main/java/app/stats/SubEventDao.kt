/*
 * Stored subscriptions, by their first order id, with the number of renewals seen.
 */
package app.stats

import com.pelririx.android.stats.events.SubEvent

interface SubEventDao {
    suspend fun findByOrderId(orderId: String): SubEvent?

    suspend fun existsByOrderId(orderId: String): Boolean

    suspend fun getAllSubEvents(): List<SubEvent>

    suspend fun insertSubEvent(subEvent: SubEvent)

    suspend fun updateRenewCount(orderId: String, renewCount: Int)

    suspend fun deleteByOrderId(orderId: String)
}
