/*
 * Data access for the PingDetailsReport table: insert or replace one report, empty the table,
 * read every report back. PingDetailsDAO_Impl implements it.
 */
package com.obrazo.sdk.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obrazo.sdk.database.closestpingdetails.PingDetailsReport

@Dao
interface PingDetailsDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(reports: PingDetailsReport)

    @Query("DELETE FROM pingdetailsreport")
    fun deleteAll()

    @Query("SELECT * from pingdetailsreport")
    fun getAllReports(): List<PingDetailsReport>
}
