/*
 * Stored in-app purchases, by order id.
 */
package app.stats

import com.pelririx.android.stats.events.IapEvent

/**
 * Every member suspends, so calls need a coroutine, and the order id is the only key for lookup
 * and deletion.
 */
interface IapEventDao {
    suspend fun insert(iapEvent: IapEvent)

    suspend fun existsByOrderId(orderId: String): Boolean

    suspend fun deleteByOrderId(orderId: String)

    suspend fun getAllOrderIds(): List<String>
}
