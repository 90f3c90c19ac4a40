/*
 * Runs the generated PingDetailsDAO_Impl against an in-memory Room database whose only table is
 * created by hand. The test then inserts, replaces, reads and deletes reports. JSON fields are set
 * as JSONObjects and compared through their string forms.
 */
package com.obrazo.sdk.database.dao

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import org.robolectric.RuntimeEnvironment
import com.obrazo.sdk.database.closestpingdetails.PingDetailsReport
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class PingDetailsDAOTest {

    /** A database holding only the PingDetailsReport table, as the DAO's SQL reads it. */
    class ReportsDatabase : RoomDatabase() {
        /**
         * The table is created in onCreate with the column names the DAO's SQL uses, so a renamed
         * column breaks its queries.
         */
        @Suppress("OVERRIDE_DEPRECATION")
        override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
            config.sqliteOpenHelperFactory!!.create(
                SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                    .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                        override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL(
                            "CREATE TABLE PingDetailsReport (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, measurementId TEXT, " +
                                "measurementType TEXT, app TEXT, config TEXT, device TEXT, serverSelectionResult TEXT)"
                        )
                        // The schema has only version 1, so there is never an upgrade to run.
                        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                    }).build()
            )
        /**
         * The invalidation tracker is told of the one table, with no shadow tables or views.
         */
        override fun createInvalidationTracker() = InvalidationTracker(this, emptyMap(), emptyMap(), "PingDetailsReport")
        override fun clearAllTables() {}
    }

    @Test
    fun storesReplacesAndDeletesReports() {
        // The builder's factory lambda supplies the hand-written database class, and
        // allowMainThreadQueries lets the test call the DAO on its own thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication()) { ReportsDatabase() }
            .allowMainThreadQueries().build()
        val dao = PingDetailsDAO_Impl(db)
        val report = PingDetailsReport().apply {
            measurementId = "m1"
            measurementType = "closest_ping"
            app = JSONObject().put("version", "1.0")
            serverSelectionResult = JSONObject().put("latency", 12)
        }

        dao.insert(report)
        // The second insert reuses the object with id 1, the id AUTOINCREMENT gives the first row
        // of an empty table; single() then expects the row to be replaced, not added.
        dao.insert(report.apply { id = 1; measurementType = "updated" })
        val stored = dao.getAllReports().single()

        // config and device were never set and are expected back as null, while the JSON columns
        // come back as {"version":"1.0"} and {"latency":12}.
        assertEquals(listOf(1L, "m1", "updated", """{"version":"1.0"}""", null, null, """{"latency":12}"""),
            with(stored) { listOf(id, measurementId, measurementType, app?.toString(), config, device, serverSelectionResult?.toString()) })
        dao.deleteAll()
        // After deleteAll, reading the reports is expected to return an empty list.
        assertEquals(emptyList<PingDetailsReport>(), dao.getAllReports())
        db.close()
    }
}
