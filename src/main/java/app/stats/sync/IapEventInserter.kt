/*
 * Stores a purchase event for one SKU in the stats database, and skips the insert when that SKU
 * already has an event there.
 */
package app.stats.sync

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.IapEvent

class IapEventInserter(private val context: Context, private val sku: String) {

    suspend fun insert() {
        val db = StatsUtils.getDb(context)
        val dao = db.iapEventDao()
        if (!dao.existsByOrderId(sku)) {
            val iapEvent = IapEvent(orderId = sku)
            dao.insert(iapEvent)
        }
    }
}
