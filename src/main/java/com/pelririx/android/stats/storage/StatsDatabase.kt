/*
 * The stats SDK's Room database: stored events, subscriptions and in-app purchases. Room finds its
 * implementation, StatsDatabase_Impl, by name.
 */
package com.pelririx.android.stats.storage

import androidx.room.RoomDatabase
import app.stats.EventDao
import app.stats.IapEventDao
import app.stats.SubEventDao

abstract class StatsDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    abstract fun subEventDao(): SubEventDao

    abstract fun iapEventDao(): IapEventDao
}

/**
 * The table in which Room keeps the schema's identity hash; Room writes the hash itself.
 */
internal const val STATS_ROOM_MASTER_TABLE_STRATEGY_HASH =
    "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
