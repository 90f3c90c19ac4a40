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
        val dao = db.nrd()
        if (!dao.hasSku(sku)) {
            val iapEvent = IapEvent(purchaseSku = sku)
            dao.insert(iapEvent)
        }
    }
}
