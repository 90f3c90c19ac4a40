/*
 * Room access to the IapEvent table through DBUtil.performSuspending, in the form of the other
 * DAO implementations: reads read-only, writes inside a transaction, each statement closed.
 */
package statsdata

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import app.stats.IapEventDao
import app.stats.IapEventInsertAdapter
import com.pelririx.android.stats.events.IapEvent
import com.pelririx.android.stats.storage.StatsDatabase_Impl

/**
 * Queries pass read-only true and transaction false to performSuspending; writes pass false and
 * true.
 */
class IapEventDao_Impl(database: StatsDatabase_Impl) : IapEventDao {
    private val database: RoomDatabase = database
    private val insertAdapter = IapEventInsertAdapter()

    override suspend fun insert(iapEvent: IapEvent) = performSuspending(database, false, true) {
        insertAdapter.insert(it, iapEvent)
    }

    /**
     * EXISTS always yields one row holding 0 or 1, so a true step plus a non-zero value means at
     * least one match.
     */
    override suspend fun existsByOrderId(orderId: String): Boolean = performSuspending(database, true, false) {
        val stmt = it.prepare("SELECT EXISTS (SELECT 1 FROM iapevent WHERE order_id = ? LIMIT 1)")
        try {
            stmt.bindText(1, orderId)
            stmt.step() && stmt.getLong(0) != 0L
        } finally {
            stmt.close()
        }
    }

    /**
     * Deletes every row with that order id, and an unknown id deletes nothing without error; the
     * trailing Unit makes the block return Unit rather than the Boolean from step.
     */
    override suspend fun deleteByOrderId(orderId: String) = performSuspending(database, false, true) {
        val stmt = it.prepare("DELETE FROM iapevent WHERE order_id = ?")
        try {
            stmt.bindText(1, orderId)
            stmt.step()
        } finally {
            stmt.close()
        }
        Unit
    }

    /**
     * Order ids come in SQLite's row order, duplicates included, and an empty table gives an empty
     * list.
     */
    override suspend fun getAllOrderIds(): List<String> = performSuspending(database, true, false) {
        val stmt = it.prepare("SELECT order_id FROM iapevent")
        try {
            val result = mutableListOf<String>()
            while (stmt.step()) {
                result.add(stmt.getText(0))
            }
            result
        } finally {
            stmt.close()
        }
    }
}
